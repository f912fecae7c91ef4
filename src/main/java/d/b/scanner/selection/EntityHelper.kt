/*
 * Decides whether a square marker of size ballSize, centred on an entity rectangle, overlaps any
 * OCR text line, so the marker can be hidden. isRectNeedHide builds the square's four corners,
 * then checks each line in turn. A line counts as overlapping if a square corner lies inside the
 * text quadrilateral, a square edge meets the quadrilateral, or a text corner lies inside the
 * square. The first match returns true, and lines after it are not checked.
 */
package d.b.scanner.selection

import android.graphics.Point
import android.graphics.Rect
import app.ocr.geometry.OcrRectUtils
import com.huawei.base.log.Logger
import com.huawei.common.bean.ocr.OcrTextResult

/**
 * 选词涉及实体键的辅助类
 */
object EntityHelper {

    private const val TAG = "EntityHelper"

    /**
     * 判断实体框（包括小圆点）与文字区域是否存在交叠，若有则进行遮蔽
     *
     * @param entityRect 实体类框
     * @param ballSize   选词小圆点的大小
     * @param textOcrInfo 文字识别内容块
     * @return true 需要隐藏
     */
    fun isRectNeedHide(entityRect: Rect, ballSize: Int, textOcrInfo: OcrTextResult): Boolean {
        // 实体类框中心点
        val centerPoint = Point((entityRect.left + entityRect.right) / 2, (entityRect.top + entityRect.bottom) / 2)
        // Integer division: an odd ballSize such as 25 gives a half of 12, so the tested square is
        // 24 wide; the centre is also truncated, so left 10 and right 21 give x 15.
        val halfBallSize = ballSize / 2
        val topLeft = Point(centerPoint.x - halfBallSize, centerPoint.y - halfBallSize)
        val topRight = Point(centerPoint.x + halfBallSize, centerPoint.y - halfBallSize)
        val bottomRight = Point(centerPoint.x + halfBallSize, centerPoint.y + halfBallSize)
        val bottomLeft = Point(centerPoint.x - halfBallSize, centerPoint.y + halfBallSize)

        for (textRect in textOcrInfo.lines) {
            val textPoints = textRect.points
            // The helpers below read indices 0 to 3 directly, so a line with fewer points would
            // throw; extra points past the fourth are ignored by those helpers.
            if (textPoints.size < 4) {
                continue
            }
            // 小圆点矩形的顶点是否在文字四边形里面，有一个成立则隐藏实体类，不绘制
            if (OcrRectUtils.isPointInPolygon(topLeft, textPoints) || OcrRectUtils.isPointInPolygon(topRight, textPoints)
                    || OcrRectUtils.isPointInPolygon(bottomRight, textPoints)
                    || OcrRectUtils.isPointInPolygon(bottomLeft, textPoints)) {
                Logger.logInfo(TAG, "isRectNeedHide in polygon center: $centerPoint hide.")
                return true
            }
            // Catches overlaps the corner test misses, such as a thin text line running through
            // the square with no square corner inside it.
            if (isAnyEdgeCrossing(textPoints, topLeft, topRight, bottomRight, bottomLeft)) {
                Logger.logInfo(TAG, "isRectNeedHide insert center: $centerPoint hide")
                return true
            }
            // Catches a text line small enough to sit wholly inside the square, where neither
            // earlier check fires.
            if (isAnyCornerInside(textPoints, listOf(topLeft, topRight, bottomRight, bottomLeft))) {
                Logger.logInfo(TAG, "isRectNeedHide rect in label center: $centerPoint hide")
                return true
            }
        }
        // Reached when no line overlaps, including when textOcrInfo has no lines at all.
        return false
    }

    /**
     * 从矩形的四条边中，任意一条边是否与多边形的四条边相交
     */
    private fun isAnyEdgeCrossing(textPoints: List<Point>, topLeft: Point, topRight: Point, bottomRight: Point, bottomLeft: Point): Boolean {
        // The square's sides are walked corner to corner, so each of its four edges is tested once
        // against the text line's first four points.
        return OcrRectUtils.intersectsRectangle(textPoints[0], textPoints[1], textPoints[2], textPoints[3], topLeft, topRight)
                || OcrRectUtils.intersectsRectangle(textPoints[0], textPoints[1], textPoints[2], textPoints[3], topRight, bottomRight)
                || OcrRectUtils.intersectsRectangle(textPoints[0], textPoints[1], textPoints[2], textPoints[3], bottomRight, bottomLeft)
                || OcrRectUtils.intersectsRectangle(textPoints[0], textPoints[1], textPoints[2], textPoints[3], bottomLeft, topLeft)
    }

    /**
     * 文字四边形是否有顶点在矩形里面
     */
    private fun isAnyCornerInside(textPoints: List<Point>, points: List<Point>): Boolean {
        // The roles are swapped here: the square's corners form the polygon, and each of the text
        // line's first four points is tested against it.
        return OcrRectUtils.isPointInPolygon(textPoints[0], points) || OcrRectUtils.isPointInPolygon(textPoints[1], points)
                || OcrRectUtils.isPointInPolygon(textPoints[2], points)
                || OcrRectUtils.isPointInPolygon(textPoints[3], points)
    }
}
