/*
 * Holds the four corners of a crop quadrilateral in view pixels and maps them to and from pixels
 * of the original picture through a scaled background bitmap centred in the view. initCorners
 * loads corners in picture pixels. computeMeasuredSize and setViewSize then fit the background to
 * the view and re-project the corners. actionDown, actionMove and actionUp form one gesture: pick
 * a corner or edge, move it only while the shape stays valid, then commit or roll back. The
 * corners live in two forms: the point fields, and cornerArray ordered 1, 3, 4, 2. Every change to
 * one must be followed by syncing the other.
 */
package com.huawei.scanner.cropmodule.internal

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Point
import android.util.Size
import android.view.View
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.CachedBitmap
import com.huawei.scanner.common2.ResourceUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.cropmodule.util.CropUtil
import kotlin.math.asin

/**
 * Keeps the four corners of the crop frame and moves them on touch events.
 */
class CropSkeletonController {
    /**
     * Corner coordinates in view pixels, -1 until loaded; going round the shape the order is 1, 3,
     * 4, 2, so 1 and 4 are diagonal, as are 3 and 2.
     */
    private var point1X: Int = -1
    private var point1Y: Int = -1
    private var point3X: Int = -1
    private var point3Y: Int = -1
    private var point2X: Int = -1
    private var point2Y: Int = -1
    private var point4X: Int = -1
    private var point4Y: Int = -1

    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    private var aspectWidth: Int = 0
    private var aspectHeight: Int = 0
    /**
     * Background scale factors set by computeMeasuredSize and read by
     * changeAspectConfigWhenSizeChanged; they stay 1.0 if measuring has not happened yet.
     */
    private var scaleX: Float = 1.0F
    private var scaleY: Float = 1.0F
    private var originalSize: Size? = null

    /**
     * Offset of the background's top-left corner inside the view; the aspect fields hold its size,
     * and together they turn picture pixels into view pixels.
     */
    private var paddingTop: Int = 0
    private var paddingLeft: Int = 0
    /**
     * Layout in force before the latest resize, needed to map the existing view corners back to
     * picture pixels.
     */
    private var previousPaddingTop: Int = 0
    private var previousPaddingLeft: Int = 0
    private var previousAspectWidth: Int = 0
    private var previousAspectHeight: Int = 0
    /**
     * The Point object last passed to actionDown or actionMove; the edge drags measure their
     * offset from it.
     */
    private var lastTouchPoint: Point? = null
    /**
     * One of the CORNER or LINE names, or an empty string when the last down missed every handle
     * or actionUp has ended the gesture.
     */
    private var touchedPart: String = ""
    private var background: Bitmap? = null
    private var pictureCache: CachedBitmap? = null
    /**
     * Built while the point fields are still -1, so it starts as eight -1 values; layout is p1x,
     * p1y, p3x, p3y, p4x, p4y, p2x, p2y.
     */
    private var cornerArray: IntArray = intArrayOf(
        point1X, point1Y,
        point3X, point3Y,
        point4X, point4Y,
        point2X, point2Y
    )
    /**
     * Array references of accepted shapes; actionUp falls back to the last one when the final
     * shape is not convex.
     */
    private var actionHistory = ArrayList<IntArray>()
    private val marginLazy: Lazy<Int> = lazy {
        // 从可用高度中额外扣除的像素值
        ScreenUtil.convertDpToPx(MARGIN_DP)
    }

    companion object {
        private const val TAG = "CropSkeletonController"
        /**
         * 系统属性 maxPaddingStart 对应的尺寸
         */
        private val maxPaddingPx =
                        BaseAppUtil.getAppContext().resources.getDimension(ResourceUtil.getHwPadding(
                                BaseAppUtil.getAppContext(), "androidhwext:attr/maxPaddingStart")).toInt()
        // 视图边缘与内容之间的间距
        private var boundaryPadding = maxPaddingPx + 25

        /**
         * Extra vertical space in dp taken away from the height available to the background.
         */
        private const val MARGIN_DP = 108.0F

        private const val CORNER1 = "point1"
        private const val CORNER2 = "point2"
        private const val CORNER3 = "point3"
        private const val CORNER4 = "point4"
        private const val LINE1 = "line1"
        private const val LINE2 = "line2"
        private const val LINE3 = "line3"
        private const val LINE4 = "line4"

        /**
         * Minimum edge length and minimum corner-to-opposite-edge distance, in view pixels, for a
         * shape to be accepted.
         */
        private const val INNER_SIZE_THRESHOLD = 120.0
        /**
         * Edges longer than this get a draggable mid-edge handle.
         */
        private const val EDGE_SHOW_SIZE = 260.0
        /**
         * Half-width of the square touch target around a handle, in view pixels.
         */
        private const val SPACE = 80
    }

    private val marginValue: Int
        get() {
            return marginLazy.value
        }

    /**
     * Clamps the given picture-space corners into the picture and projects them to view space.
     * Fewer or more than four points leave cornerArray as it was, and only a warning is logged.
     */
    fun initCorners(originalCachedBitmap: CachedBitmap, positions: Array<Point>) {
        originalSize = originalCachedBitmap.size
        pictureCache = originalCachedBitmap
        if (positions.size == 4) {
            setCornerPositions(positions, originalCachedBitmap.size)
        } else {
            Logger.logError(TAG, "corner position is not valid")
        }
        initCornerPositions(cornerArray)
        loadCornersFromArray()
    }

    /**
     * Clamps each corner to 0..width and 0..height of the picture, inclusive. A point at (-5,
     * 4100) in a 3000x4000 picture becomes (0, 4000).
     */
    private fun setCornerPositions(cornerPositions: Array<Point>, cropSrcSize: Size) {
        for (i in cornerPositions.indices) {
            cornerArray[i * 2] = cornerPositions[i].x
            cornerArray[i * 2 + 1] = cornerPositions[i].y
            if (cornerPositions[i].x < 0) {
                cornerArray[i * 2] = 0
            }
            if (cornerPositions[i].x > cropSrcSize.width) {
                cornerArray[i * 2] = cropSrcSize.width
            }
            if (cornerPositions[i].y < 0) {
                cornerArray[i * 2 + 1] = 0
            }
            if (cornerPositions[i].y > cropSrcSize.height) {
                cornerArray[i * 2 + 1] = cropSrcSize.height
            }
        }
    }

    /**
     * Converts picture pixels to view pixels by dividing by picture/background scale and adding
     * the padding. If no layout exists yet, the background size falls back to the picture size, so
     * scale is 1 and padding is 0.
     */
    private fun initCornerPositions(cornerArray: IntArray) {
        if (aspectWidth == 0 && aspectHeight == 0) {
            Logger.logInfo(TAG, "initCornerPositions aspect width or height is 0")
            aspectWidth = originalSize?.width ?: viewWidth
            aspectHeight = originalSize?.height ?: viewHeight
        }
        if (originalSize != null) {
            val oWidth = originalSize!!.width
            val oHeight = originalSize!!.height
            val scaleWidth = oWidth.toFloat() / aspectWidth
            val scaleHeight = oHeight.toFloat() / aspectHeight
            // Example: picture 4000x3000, background 1000x750, paddingLeft 40, paddingTop 100;
            // corner (2000, 1500) has scale 4 and becomes (540, 475).
            cornerArray[0] = (cornerArray[0] / scaleWidth).toInt() + paddingLeft
            cornerArray[2] = (cornerArray[2] / scaleWidth).toInt() + paddingLeft
            cornerArray[4] = (cornerArray[4] / scaleWidth).toInt() + paddingLeft
            cornerArray[6] = (cornerArray[6] / scaleWidth).toInt() + paddingLeft

            cornerArray[1] = (cornerArray[1] / scaleHeight).toInt() + paddingTop
            cornerArray[3] = (cornerArray[3] / scaleHeight).toInt() + paddingTop
            cornerArray[5] = (cornerArray[5] / scaleHeight).toInt() + paddingTop
            cornerArray[7] = (cornerArray[7] / scaleHeight).toInt() + paddingTop

            // The array itself is stored, not a copy, so in-place edits to cornerArray also change
            // this entry.
            actionHistory.add(cornerArray)
        } else {
            Logger.logError(TAG, "initCornerPositions original bitmap is null")
        }
    }

    /**
     * Callers are expected to run initCorners and computeMeasuredSize first. Without a cached
     * picture the background is null, its size becomes 0, and the corners are not re-projected.
     */
    fun setViewSize(width: Int, height: Int) {
        viewWidth = width
        viewHeight = height
        // Arguments are passed height first, matching that method's parameter order.
        changeAspectConfigWhenSizeChanged(height, width)
        updateCornerPositionsWhenSizeChanged(cornerArray)
        loadCornersFromArray()
    }

    fun computeMeasuredSize(widthMeasureSpec: Int, heightMeasureSpec: Int): Array<Int> {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)
        // boundaryPadding is the system maxPaddingStart dimension plus 25 px, read once when the
        // companion object is initialised. Example: height 2000, boundaryPadding 50, margin 300,
        // picture height 3000 gives scaleY = 1600 / 3000, about 0.53.
        scaleY = (height - boundaryPadding * 2 - marginValue).toFloat() / (originalSize?.height ?: height)
        scaleX = (width - boundaryPadding * 2).toFloat() / (originalSize?.width ?: width)
        return arrayOf(width, height)
    }

    /**
     * Undoes the old projection (subtract old padding, multiply by old picture/background scale)
     * to return to picture pixels, then reapplies the new layout through initCornerPositions.
     */
    private fun updateCornerPositionsWhenSizeChanged(cornerArray: IntArray) {
        // On the first resize there is no previous layout. Using the picture size with zero
        // padding gives scale 1, so corners still in picture pixels from initCorners pass through
        // unchanged.
        if (previousAspectWidth == 0 && previousAspectHeight == 0) {
            Logger.logInfo(TAG, "updateCornerPositionsWhenSizeChanged aspect width or height is 0")
            previousAspectWidth = originalSize?.width ?: viewWidth
            previousAspectHeight = originalSize?.height ?: viewHeight
        }
        if (originalSize != null) {
            val oWidth = originalSize!!.width
            val oHeight = originalSize!!.height
            val scaleWidth = oWidth.toFloat() / previousAspectWidth
            val scaleHeight = oHeight.toFloat() / previousAspectHeight
            cornerArray[0] = ((cornerArray[0] - previousPaddingLeft) * scaleWidth).toInt()
            cornerArray[2] = ((cornerArray[2] - previousPaddingLeft) * scaleWidth).toInt()
            cornerArray[4] = ((cornerArray[4] - previousPaddingLeft) * scaleWidth).toInt()
            cornerArray[6] = ((cornerArray[6] - previousPaddingLeft) * scaleWidth).toInt()
            cornerArray[1] = ((cornerArray[1] - previousPaddingTop) * scaleHeight).toInt()
            cornerArray[3] = ((cornerArray[3] - previousPaddingTop) * scaleHeight).toInt()
            cornerArray[5] = ((cornerArray[5] - previousPaddingTop) * scaleHeight).toInt()
            cornerArray[7] = ((cornerArray[7] - previousPaddingTop) * scaleHeight).toInt()
            initCornerPositions(cornerArray)
        } else {
            Logger.logError(TAG, "updateCornerPositionsWhenSizeChanged original bitmap is null")
        }
    }

    /**
     * Snapshots the current layout into the previous fields, then scales the picture by the
     * smaller of scaleX and scaleY. The smaller factor lets the whole picture fit both ways, and
     * the result is centred in the view.
     */
    private fun changeAspectConfigWhenSizeChanged(height: Int, width: Int) {
        Logger.logInfo(TAG, "changeAspectConfigWhenSizeChanged")
        // 保存原数据
        previousAspectWidth = aspectWidth
        previousAspectHeight = aspectHeight
        previousPaddingTop = paddingTop
        previousPaddingLeft = paddingLeft
        // 计算背景的大小：padding和缩小倍数
        val originBitmap = originBitmap()
        // The same factor is used on both axes, so the background keeps the picture's aspect
        // ratio.
        background = originBitmap?.let { scaleBitmap(it, minOf(scaleY, scaleX)) }
        Logger.logInfo(TAG, "background bitmap size: ${background?.width}, ${background?.height}")
        aspectWidth = background?.width ?: 0
        aspectHeight = background?.height ?: 0
        Logger.logInfo(TAG, "background bitmap scale before: $previousAspectWidth $previousAspectHeight")
        Logger.logInfo(TAG, "background bitmap scale: $aspectWidth $aspectHeight")
        paddingTop = height / 2 - aspectHeight / 2
        paddingLeft = (width - aspectWidth) / 2
        Logger.logInfo(TAG, "background bitmap padding before: $previousPaddingLeft $previousPaddingTop")
        Logger.logInfo(TAG, "background bitmap padding: $paddingLeft $paddingTop")
    }

    /**
     * asin alone gives -90..90 degrees. For targets left of the origin, π minus that angle extends
     * the range to 90..270. Example: origin (0,0), target (-10,0): asin gives 0, so the result is
     * 180. With screen y pointing down, positive angles turn clockwise.
     */
    private fun computeAngleDegrees(originX: Int, originY: Int, limitX: Int, limitY: Int): Float {
        val distance = CropUtil.distanceBetweenPoints(originX, originY, limitX, limitY)
        var radian = asin((limitY - originY) / distance)
        if (limitX < originX) {
            radian = Math.PI - radian // 终点在起点左侧时取补角
        }
        return radiansToDegrees(radian)
    }

    /**
     * 获取四条边的中点位置
     *
     * @return 四条边的中点位置
     */
    fun getEdgeMidPositions(): Array<Point> {
        // Midpoints of edges 1-3, 3-4, 4-2 and 2-1 in that order, using integer division, so
        // halves are dropped.
        return arrayOf(
            Point((point1X + point3X) / 2, (point1Y + point3Y) / 2),
            Point((point3X + point4X) / 2, (point3Y + point4Y) / 2),
            Point((point2X + point4X) / 2, (point2Y + point4Y) / 2),
            Point((point2X + point1X) / 2, (point2Y + point1Y) / 2)
        )
    }

    /**
     * 判断四条边的长度是否满足阈值
     *
     * @return 每条边上的圆角矩形是否展示
     */
    fun getRoundRectShouldShow(): Array<Boolean> {
        // Edge order matches getEdgeMidPositions; actionDown uses this to ignore mid-edge handles
        // on short edges.
        val roundRectShouldShow = arrayOf(
            CropUtil.distanceBetweenPoints(point1X, point1Y, point3X, point3Y) > EDGE_SHOW_SIZE,
            CropUtil.distanceBetweenPoints(point3X, point3Y, point4X, point4Y) > EDGE_SHOW_SIZE,
            CropUtil.distanceBetweenPoints(point2X, point2Y, point4X, point4Y) > EDGE_SHOW_SIZE,
            CropUtil.distanceBetweenPoints(point2X, point2Y, point1X, point1Y) > EDGE_SHOW_SIZE,
        )
        Logger.logInfo(
            TAG,
            "getRoundRectShouldShow " +
                    "${roundRectShouldShow[0]}," +
                    "${roundRectShouldShow[1]}," +
                    "${roundRectShouldShow[2]}," +
                    "${roundRectShouldShow[3]}"
        )
        return roundRectShouldShow
    }

    fun getBackgroundBitmap(): Bitmap? {
        return background
    }

    /**
     * Inverse of initCornerPositions: subtracts the padding and multiplies by picture/background
     * scale to give picture-pixel corners in order 1, 3, 4, 2.
     */
    fun getCropScalePositions(): Array<Point> {
        if (aspectWidth == 0 && aspectHeight == 0) {
            Logger.logInfo(TAG, "getCroppedPositions aspect width or height is 0")
            aspectWidth = originalSize?.width ?: viewWidth
            aspectHeight = originalSize?.height ?: viewHeight
        }
        if (originalSize != null) {
            val oWidth = originalSize!!.width
            val oHeight = originalSize!!.height
            val scaleWidth = oWidth.toFloat() / aspectWidth
            val scaleHeight = oHeight.toFloat() / aspectHeight
            // Example with the layout above: view corner (540, 475) maps back to (2000, 1500);
            // truncation to Int can lose up to one picture pixel.
            return arrayOf(
                Point(((point1X - paddingLeft) * scaleWidth).toInt(), ((point1Y - paddingTop) * scaleHeight).toInt()),
                Point(((point3X - paddingLeft) * scaleWidth).toInt(), ((point3Y - paddingTop) * scaleHeight).toInt()),
                Point(((point4X - paddingLeft) * scaleWidth).toInt(), ((point4Y - paddingTop) * scaleHeight).toInt()),
                Point(((point2X - paddingLeft) * scaleWidth).toInt(), ((point2Y - paddingTop) * scaleHeight).toInt())
            )
        } else {
            Logger.logError(TAG, "getCroppedPositions original bitmap size is null")
            // Callers must handle this empty result when no picture size is known.
            return arrayOf()
        }
    }

    /**
     * Order here is 1, 3, 2, 4, unlike the 1, 3, 4, 2 order of cornerArray and
     * getCropScalePositions.
     */
    fun getCornerPoints(): Array<Point> {
        return arrayOf(
            Point(point1X, point1Y),
            Point(point3X, point3Y),
            Point(point2X, point2Y),
            Point(point4X, point4Y)
        )
    }

    /**
     * Four segments given as pairs of endpoints: 1-3, 3-4, 4-2, 2-1, so each shared corner appears
     * twice.
     */
    fun getCornerVertices(): FloatArray {
        return floatArrayOf(
            point1X.toFloat(),
            point1Y.toFloat(),
            point3X.toFloat(),
            point3Y.toFloat(),
            point3X.toFloat(),
            point3Y.toFloat(),
            point4X.toFloat(),
            point4Y.toFloat(),
            point4X.toFloat(),
            point4Y.toFloat(),
            point2X.toFloat(),
            point2Y.toFloat(),
            point2X.toFloat(),
            point2Y.toFloat(),
            point1X.toFloat(),
            point1Y.toFloat()
        )
    }

    /**
     * Direction of each edge walked round the shape, 1 to 3, 3 to 4, 4 to 2, 2 to 1, in degrees as
     * computed by computeAngleDegrees.
     */
    fun getCornerAngles(): Array<Float> {
        return arrayOf(
            computeAngleDegrees(point1X, point1Y, point3X, point3Y),
            computeAngleDegrees(point3X, point3Y, point4X, point4Y),
            computeAngleDegrees(point4X, point4Y, point2X, point2Y),
            computeAngleDegrees(point2X, point2Y, point1X, point1Y)
        )
    }

    private fun radiansToDegrees(radians: Double): Float {
        return (radians * 180 / Math.PI).toFloat()
    }

    /**
     * Positions a bubble above the finger, keeping its x at least tooltipWidth from both view
     * edges.
     */
    fun getTooltipPosition(touchPoint: Point, tooltipWidth: Int, measuredWidth: Int): Point {
        val tooltipHeight = ScreenUtil.convertDpToPx(66.0F) // 气泡控件高度
        var left = touchPoint.x
        val top = touchPoint.y
        var tooltipTop = top - tooltipHeight
        // Example: tooltipWidth 100, measuredWidth 1080, touch x 50 moves left to 100. The
        // right-edge check runs second, so it wins when the view is narrower than twice the width.
        if (left - tooltipWidth < 0) { // 超过左边界
            left = tooltipWidth
        }
        if (left + tooltipWidth > measuredWidth) { // 超过右边界
            left = measuredWidth - tooltipWidth
        }
        // The threshold mixes half the bubble height with twice its width. When the test passes,
        // the bubble goes one full bubble height below the touch.
        if (top - tooltipHeight / 2 - tooltipWidth * 2 < 0) { // 超过上边界，定位在手指下方
            tooltipTop = top + tooltipHeight
        }
        return Point(left, tooltipTop)
    }

    fun getPaddingLeftAndTop(): Pair<Int, Int> {
        return Pair(paddingLeft, paddingTop)
    }

    /**
     * Must precede actionMove, because it selects the handle and seeds lastTouchPoint.
     */
    fun actionDown(eventPoint: Point) {
        val midPoints = getEdgeMidPositions()
        // Corners are tested first, in order 1, 3, 2, 4, so a touch near both a corner and a
        // midpoint grabs the corner. Midpoints count only when their edge is long enough to show a
        // handle.
        touchedPart = when {
            isNearPoint(point1X, point1Y, eventPoint.x, eventPoint.y) -> CORNER1
            isNearPoint(point3X, point3Y, eventPoint.x, eventPoint.y) -> CORNER3
            isNearPoint(point2X, point2Y, eventPoint.x, eventPoint.y) -> CORNER2
            isNearPoint(point4X, point4Y, eventPoint.x, eventPoint.y) -> CORNER4
            // The midpoint-to-name mapping is: edge 1-3 is LINE1, 3-4 is LINE4, 4-2 is LINE2, 2-1
            // is LINE3. The dragLine methods follow this mapping.
            isNearPoint(
                midPoints[0].x,
                midPoints[0].y,
                eventPoint.x,
                eventPoint.y
            ) && getRoundRectShouldShow()[0] -> LINE1
            isNearPoint(
                midPoints[1].x,
                midPoints[1].y,
                eventPoint.x,
                eventPoint.y
            ) && getRoundRectShouldShow()[1] -> LINE4
            isNearPoint(
                midPoints[2].x,
                midPoints[2].y,
                eventPoint.x,
                eventPoint.y
            ) && getRoundRectShouldShow()[2] -> LINE2
            isNearPoint(
                midPoints[3].x,
                midPoints[3].y,
                eventPoint.x,
                eventPoint.y
            ) && getRoundRectShouldShow()[3] -> LINE3
            else -> ""
        }
        Logger.logInfo(TAG, "handleEventActionDown $touchedPart")
        setLastTouchPoint(eventPoint)
    }

    /**
     * The point is clamped in place, so the caller's Point object is changed.
     */
    fun actionMove(point: Point) {
        Logger.logInfo(TAG, "handle event action move $touchedPart")
        moveTouchedPart(point)
        loadCornersFromArray()
    }

    /**
     * Moves are already validated step by step; this final convexity test rolls back to the last
     * accepted shape if it fails, and otherwise records the current shape.
     */
    fun actionUp(): Unit {
        Logger.logInfo(TAG, "handle event action up")
        if (!isQuadrilateralConvex()) {
            if (actionHistory.isNotEmpty()) {
                // Reuses the stored array object. The next move builds a fresh array, so that
                // history entry is not overwritten by dragging.
                cornerArray = actionHistory[actionHistory.size - 1]
                loadCornersFromArray()
            }
        } else {
            actionHistory.add(cornerArray)
        }
        touchedPart = ""
    }

    fun isCornerTouched(): Boolean {
        return touchedPart == CORNER1 ||
                touchedPart == CORNER3 ||
                touchedPart == CORNER2 ||
                touchedPart == CORNER4
    }

    fun getTouchedPart(): String {
        return touchedPart
    }

    /**
     * Gives coordinates relative to the background bitmap's top-left, still in background pixels
     * rather than picture pixels.
     */
    fun convertPointCoordinate(touchPoint: Point): Point {
        val realX = touchPoint.x - paddingLeft
        val realY = touchPoint.y - paddingTop
        return Point(realX, realY)
    }

    private fun originBitmap(): Bitmap? {
        val originBitmap = pictureCache?.getCachedBitmap()
        if (originBitmap == null) {
            Logger.logError(TAG, "getOriginBitmap failed: null originBitmap")
        }
        return originBitmap
    }

    /**
     * Square hit box with exclusive bounds: a touch exactly SPACE pixels away on either axis
     * misses.
     */
    private fun isNearPoint(pointX: Int, pointY: Int, rawX: Int, rawY: Int): Boolean {
        return rawX > pointX - SPACE &&
                rawX < pointX + SPACE &&
                rawY > pointY - SPACE &&
                rawY < pointY + SPACE
    }

    private fun setLastTouchPoint(point: Point) {
        this.lastTouchPoint = point
    }

    /**
     * Any of the move or drag helpers may reject the step and leave the corners as they were. Even
     * so, cornerArray is rebuilt and the last touch point is updated.
     */
    private fun moveTouchedPart(point: Point) {
        // After clamping, the touch lies inside the background. This does not stop an edge drag
        // from pushing the other corner outside, so isValidQuadrilateral still checks boundaries.
        clampPointToBounds(point)

        when (touchedPart) {
            CORNER1 -> movePoint1(point)
            CORNER3 -> movePoint3(point)
            CORNER2 -> movePoint2(point)
            CORNER4 -> movePoint4(point)
            LINE1 -> dragLine1(point)
            LINE2 -> dragLine2(point)
            LINE3 -> dragLine3(point)
            LINE4 -> dragLine4(point)
        }
        // A new array is built rather than written in place, so history entries keep their values.
        cornerArray = intArrayOf(
            point1X, point1Y,
            point3X, point3Y,
            point4X, point4Y,
            point2X, point2Y
        )
        setLastTouchPoint(point)
    }

    /**
     * Tests the proposed position together with the three unchanged corners. The corner moves only
     * if the whole shape stays valid, otherwise it stays where it was. movePoint3, movePoint4 and
     * movePoint2 follow the same pattern.
     */
    private fun movePoint1(point: Point) {
        if (!isValidQuadrilateral(
                Point(point.x, point.y),
                Point(point3X, point3Y),
                Point(point4X, point4Y),
                Point(point2X, point2Y)
            )
        ) {
            return
        }
        point1X = point.x
        point1Y = point.y
    }

    private fun movePoint3(point: Point) {
        if (!isValidQuadrilateral(
                Point(point1X, point1Y),
                Point(point.x, point.y),
                Point(point4X, point4Y),
                Point(point2X, point2Y)
            )
        ) {
            return
        }
        point3X = point.x
        point3Y = point.y
    }

    private fun movePoint4(point: Point) {
        if (!isValidQuadrilateral(
                Point(point1X, point1Y),
                Point(point3X, point3Y),
                Point(point.x, point.y),
                Point(point2X, point2Y)
            )
        ) {
            return
        }
        point4X = point.x
        point4Y = point.y
    }

    private fun movePoint2(point: Point) {
        if (!isValidQuadrilateral(
                Point(point1X, point1Y),
                Point(point3X, point3Y),
                Point(point4X, point4Y),
                Point(point.x, point.y)
            )
        ) {
            return
        }
        point2X = point.x
        point2Y = point.y
    }

    /**
     * Inclusive on all sides, so points on the background border count as inside. This is the same
     * range clampPointToBounds produces.
     */
    private fun isInBoundary(point: Point): Boolean {
        if (point.x < paddingLeft) {
            Logger.logInfo(TAG, "out left boundary")
            return false
        }
        if (point.x > paddingLeft + aspectWidth) {
            Logger.logInfo(TAG, "out right boundary")
            return false
        }
        if (point.y < paddingTop) {
            Logger.logInfo(TAG, "out top boundary")
            return false
        }
        if (point.y > paddingTop + aspectHeight) {
            Logger.logInfo(TAG, "out bottom boundary")
            return false
        }
        Logger.logInfo(TAG, "in boundary")
        return true
    }

    /**
     * Each of the four edges must be strictly longer than INNER_SIZE_THRESHOLD; the parameter
     * order follows the walk 1, 3, 4, 2.
     */
    private fun isEdgeLengthEnough(point1: Point, point3: Point, point4: Point, point2: Point): Boolean {
        val isLine1Long = CropUtil.distanceBetweenPoints(
            point1.x,
            point1.y,
            point3.x,
            point3.y
        ) > INNER_SIZE_THRESHOLD
        val isLine4Long = CropUtil.distanceBetweenPoints(
            point3.x,
            point3.y,
            point4.x,
            point4.y
        ) > INNER_SIZE_THRESHOLD
        val isLine2Long = CropUtil.distanceBetweenPoints(
            point2.x,
            point2.y,
            point4.x,
            point4.y
        ) > INNER_SIZE_THRESHOLD
        val isLine3Long = CropUtil.distanceBetweenPoints(
            point2.x,
            point2.y,
            point1.x,
            point1.y
        ) > INNER_SIZE_THRESHOLD
        Logger.logInfo(
            TAG,
            "isEdgeLengthEnoughLong $isLine1Long,$isLine4Long,$isLine2Long,$isLine3Long"
        )
        return isLine1Long && isLine4Long && isLine2Long && isLine3Long
    }

    /**
     * Mutates and returns the same Point; each axis is clamped to padding..padding+size.
     */
    fun clampPointToBounds(point: Point): Point {
        if (point.x <= paddingLeft) {
            point.x = paddingLeft
        }
        if (point.x >= paddingLeft + aspectWidth) {
            point.x = paddingLeft + aspectWidth
        }
        if (point.y <= paddingTop) {
            point.y = paddingTop
        }
        if (point.y >= paddingTop + aspectHeight) {
            point.y = paddingTop + aspectHeight
        }
        return point
    }

    /**
     * Checks are ordered boundary, edge length, then convexity and distances. The first failure
     * stops evaluation.
     */
    private fun isValidQuadrilateral(point1: Point, point3: Point, point4: Point, point2: Point): Boolean {
        if (
            !isInBoundary(point1) ||
            !isInBoundary(point3) ||
            !isInBoundary(point4) ||
            !isInBoundary(point2)
        ) {
            return false
        }
        if (!isEdgeLengthEnough(
                Point(point1.x, point1.y),
                Point(point3.x, point3.y),
                Point(point4.x, point4.y),
                Point(point2.x, point2.y)
            )
        ) {
            return false
        }
        // Besides convexity, each corner is measured against the two edges that do not touch it
        // and must be further than INNER_SIZE_THRESHOLD. This rejects thin or collapsed shapes
        // even when every edge is long.
        if (
            !CropUtil.isConvexQuad(
                Point(point1.x, point1.y),
                Point(point3.x, point3.y),
                Point(point4.x, point4.y),
                Point(point2.x, point2.y)
            ) ||
            CropUtil.distanceFromPointToLine(
                Point(point1.x, point1.y),
                Point(point2.x, point2.y),
                Point(point4.x, point4.y)
            ) <= INNER_SIZE_THRESHOLD ||
            CropUtil.distanceFromPointToLine(
                Point(point1.x, point1.y),
                Point(point3.x, point3.y),
                Point(point4.x, point4.y)
            ) <= INNER_SIZE_THRESHOLD ||
            CropUtil.distanceFromPointToLine(
                Point(point2.x, point2.y),
                Point(point1.x, point1.y),
                Point(point3.x, point3.y)
            ) <= INNER_SIZE_THRESHOLD ||
            CropUtil.distanceFromPointToLine(
                Point(point2.x, point2.y),
                Point(point3.x, point3.y),
                Point(point4.x, point4.y)
            ) <= INNER_SIZE_THRESHOLD ||
            CropUtil.distanceFromPointToLine(
                Point(point3.x, point3.y),
                Point(point1.x, point1.y),
                Point(point2.x, point2.y)
            ) <= INNER_SIZE_THRESHOLD ||
            CropUtil.distanceFromPointToLine(
                Point(point3.x, point3.y),
                Point(point2.x, point2.y),
                Point(point4.x, point4.y)
            ) <= INNER_SIZE_THRESHOLD ||
            CropUtil.distanceFromPointToLine(
                Point(point4.x, point4.y),
                Point(point1.x, point1.y),
                Point(point2.x, point2.y)
            ) <= INNER_SIZE_THRESHOLD ||
            CropUtil.distanceFromPointToLine(
                Point(point4.x, point4.y),
                Point(point1.x, point1.y),
                Point(point3.x, point3.y)
            ) <= INNER_SIZE_THRESHOLD
        ) {
            return false
        }
        return true
    }

    /**
     * Uses the current point fields, so loadCornersFromArray must have run after any cornerArray
     * change.
     */
    fun isQuadrilateralConvex(): Boolean {
        return CropUtil.isConvexQuad(
            Point(point1X, point1Y),
            Point(point3X, point3Y),
            Point(point4X, point4Y),
            Point(point2X, point2Y)
        )
    }

    /**
     * The top edge 1-3 moves only vertically, by an offset taken from the previous touch point.
     * Both its corners shift together or neither does.
     */
    private fun dragLine1(point: Point) {
        val offsetY = CropUtil.calcOffsetY(lastTouchPoint, point)

        if (!isValidQuadrilateral(
                Point(point1X, point1Y + offsetY),
                Point(point3X, point3Y + offsetY),
                Point(point4X, point4Y),
                Point(point2X, point2Y)
            )
        ) {
            return
        }
        point1Y += offsetY
        point3Y += offsetY
    }

    /**
     * Edge 4-2 moves only vertically; both corners shift together or neither does.
     */
    private fun dragLine2(point: Point) {
        val offsetY = CropUtil.calcOffsetY(lastTouchPoint, point)

        if (!isValidQuadrilateral(
                Point(point1X, point1Y),
                Point(point3X, point3Y),
                Point(point4X, point4Y + offsetY),
                Point(point2X, point2Y + offsetY)
            )
        ) {
            return
        }
        point2Y += offsetY
        point4Y += offsetY
    }

    /**
     * Edge 2-1 moves only horizontally, by the x offset from the previous touch point.
     */
    private fun dragLine3(point: Point) {
        val offsetX = CropUtil.calcOffsetX(lastTouchPoint, point)

        if (!isValidQuadrilateral(
                Point(point1X + offsetX, point1Y),
                Point(point3X, point3Y),
                Point(point4X, point4Y),
                Point(point2X + offsetX, point2Y)
            )
        ) {
            return
        }

        point2X += offsetX
        point1X += offsetX
    }

    /**
     * Edge 3-4 moves only horizontally; both corners shift together or neither does.
     */
    private fun dragLine4(point: Point) {
        val offsetX = CropUtil.calcOffsetX(lastTouchPoint, point)

        if (!isValidQuadrilateral(
                Point(point1X, point1Y),
                Point(point3X + offsetX, point3Y),
                Point(point4X + offsetX, point4Y),
                Point(point2X, point2Y)
            )
        ) {
            return
        }
        point3X += offsetX
        point4X += offsetX
    }

    /**
     * Copies cornerArray into the point fields using the 1, 3, 4, 2 layout. Any array that does
     * not hold exactly eight values is ignored.
     */
    private fun loadCornersFromArray() {
        if (cornerArray.size == 8) {
            point1X = cornerArray[0]
            point1Y = cornerArray[1]
            point3X = cornerArray[2]
            point3Y = cornerArray[3]
            point4X = cornerArray[4]
            point4Y = cornerArray[5]
            point2X = cornerArray[6]
            point2Y = cornerArray[7]
        }
    }

    /**
     * Scales both axes by the same factor with filtering; a 4000x3000 picture at 0.25 gives a
     * bitmap of about 1000x750.
     */
    private fun scaleBitmap(origin: Bitmap, scale: Float): Bitmap {
        val width = origin.width
        val height = origin.height
        val matrix = Matrix()
        matrix.setScale(scale, scale)
        return Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true)
    }
}
