/*
 * Builds a Path from lists of four-point quadrilaterals and uses it to mask a bitmap with
 * Porter-Duff SRC_OUT. Each quad may first be grown outward by 30% of its thickness, and quads
 * whose opposite edges meet are dropped. The public cutWhiteBackground runs expandLineInfo, then
 * createPointPath, then the draw; getWhiteBackground draws with a Path from the caller. Drawing
 * writes into config.bitmap itself unless it is recycled, when a blank ARGB_8888 bitmap of the
 * same size is used.
 */
package com.huawei.hitouch.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * <h3>Class description:<h3/>
 * draw white background
 */
class WhiteBackgroundDrawer {
    companion object {
        private const val TAG = "WhiteBackgroundDrawer"
        private const val NUMBER_2 = 2
        /**
         * Radius in pixels of the rounded corners that CornerPathEffect gives drawn paths.
         */
        private const val CORNER_WIDTH = 16f

        /**
         * define float min
         */
        private const val FLOAT_MIN = 1e-6
    }

    /**
     * Created on first use and shared by every cutWhiteBackground call on this instance.
     */
    private val trackingPaint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            color = Color.TRANSPARENT
            style = Paint.Style.STROKE
            pathEffect = CornerPathEffect(CORNER_WIDTH)
        }
    }

    /**
     * Each inner list needs at least four points, taken in order as one closed subpath; points
     * after the fourth are ignored and fewer throw IndexOutOfBoundsException. All quads go into
     * one Path, and an empty list gives an empty Path.
     */
    private fun createPointPath(list: List<List<Point>>): Path {
        val path = Path()
        list.forEach {
            path.moveTo(it[0].x.toFloat(), it[0].y.toFloat())
            path.lineTo(it[1].x.toFloat(), it[1].y.toFloat())
            path.lineTo(it[2].x.toFloat(), it[2].y.toFloat())
            path.lineTo(it[3].x.toFloat(), it[3].y.toFloat())
            path.close()
        }
        return path
    }

    /**
     * Lengthens edges 0-1 and 2-3 by extiLength in total, keeping the point order.
     */
    private fun expandForHorizon(list: List<Point>, extiLength: Float): List<Point> {
        val topExti = extensionLineToSpecialLength(Pair(list[0], list[1]), extiLength)
        val buttomExti = extensionLineToSpecialLength(Pair(list[2], list[3]), extiLength)
        return listOf(topExti.first, topExti.second, buttomExti.first, buttomExti.second)
    }

    /**
     * Lengthens edges 0-3 and 1-2, then puts the points back in the order 0, 1, 2, 3.
     */
    private fun expandForVertical(list: List<Point>, extiLength: Float): List<Point> {
        val topOutLine = Pair(list[0], list[3])
        val buttomOutLine = Pair(list[1], list[2])
        val topExti = extensionLineToSpecialLength(topOutLine, extiLength)
        val bottomExti = extensionLineToSpecialLength(buttomOutLine, extiLength)
        return listOf(topExti.first, bottomExti.first, bottomExti.second, topExti.second)
    }

    /**
     * Scales both ends away from the integer midpoint by (length + extra) / length, so each end
     * moves extra / 2 along the line. Example: (0,0)-(100,0) with extra 6 gives modulus 1.06,
     * midpoint x 50, and ends (-3,0) and (103,0); results are truncated to Int.
     */
    private fun extensionLineToSpecialLength(outLine: Pair<Point, Point>, extraLength: Float): Pair<Point, Point> {
        val firstPoint = outLine.first
        val secondPoint = outLine.second
        val lineWidth = getLineLength(firstPoint, secondPoint)
        val modulus = (lineWidth + extraLength) / lineWidth
        val middleX = (firstPoint.x + secondPoint.x) / NUMBER_2
        val middleY = (firstPoint.y + secondPoint.y) / NUMBER_2
        return Point(
            ((firstPoint.x - middleX) * modulus + middleX).toInt(),
            ((firstPoint.y - middleY) * modulus + middleY).toInt()
        ) to Point(
            ((secondPoint.x - middleX) * modulus + middleX).toInt(),
            ((secondPoint.y - middleY) * modulus + middleY).toInt()
        )
    }

    /**
     * Takes the distances of points 0 and 1 to edge 2-3 and of points 2 and 3 to edge 0-1, then
     * returns 30% of the largest. A 100 by 20 rectangle gives 20 * 0.3 = 6.
     */
    private fun getLineExtraWidthByPoint(list: List<Point>): Float {
        val firstLine = getPointDistanceToLine(list[0], list[2], list[3])
        val secondLine = getPointDistanceToLine(list[1], list[2], list[3])
        val thirdLine = getPointDistanceToLine(list[2], list[0], list[1])
        val fourth = getPointDistanceToLine(list[3], list[0], list[1])
        return (max(max(firstLine, secondLine), max(thirdLine, fourth)) * 0.3f)
    }

    private fun getLineLength(firstPoint: Point, secondPoint: Point): Float {
        val firstLengthSquare = (firstPoint.x - secondPoint.x).toDouble() * (firstPoint.x - secondPoint.x)
        val secondLengthSquare = (firstPoint.y - secondPoint.y).toDouble() * (firstPoint.y - secondPoint.y)
        val lineLength = sqrt(firstLengthSquare + secondLengthSquare)
        return lineLength.toFloat()
    }

    private fun getPointDistanceToLine(point: Point, lineStart: Point, lineEnd: Point): Float {
        return pointToLine(lineStart.x, lineStart.y, lineEnd.x, lineEnd.y, point.x, point.y)
    }

    /**
     * Checks whether the segment firstStart-firstEnd meets the segment secondStart-secondEnd,
     * first by their bounding boxes, then by the cross products of their end points.
     */
    private fun intersection(firstStart: PointF, firstEnd: PointF, secondStart: PointF, secondEnd: PointF): Boolean {
        // Also true when the segments only touch or lie collinear and overlap, since only a
        // strictly positive cross-product product rules a pair out.
        return (
                max(firstStart.x, firstEnd.x) < min(secondStart.x, secondEnd.x) ||
                max(firstStart.y, firstEnd.y) < min(secondStart.y, secondEnd.y) ||
                max(secondStart.x, secondEnd.x) < min(firstStart.x, firstEnd.x) ||
                max(secondStart.y, secondEnd.y) < min(firstStart.y, firstEnd.y) ||
                ((firstStart.x - secondStart.x) * (secondEnd.y - secondStart.y) -
                    (firstStart.y - secondStart.y) * (secondEnd.x - secondStart.x)) *
                    ((firstEnd.x - secondStart.x) * (secondEnd.y - secondStart.y) -
                    (firstEnd.y - secondStart.y) * (secondEnd.x - secondStart.x)) > 0 ||
                ((secondStart.x - firstStart.x) * (firstEnd.y - firstStart.y) -
                    (secondStart.y - firstStart.y) * (firstEnd.x - firstStart.x)) *
                    ((secondEnd.x - firstStart.x) * (firstEnd.y - firstStart.y) -
                    (secondEnd.y - firstStart.y) * (firstEnd.x - firstStart.x)) > 0
            ).not()
    }

    /**
     * True when either pair of opposite edges, 0-3 with 1-2 or 0-1 with 2-3, meet, as happens when
     * the points are in a crossed (bow-tie) order.
     */
    private fun isElementIntersection(list: List<Point>): Boolean {
        return intersection(PointF(list[0]), PointF(list[3]), PointF(list[1]), PointF(list[2])) ||
                intersection(PointF(list[0]), PointF(list[1]), PointF(list[2]), PointF(list[3]))
    }

    private fun lineSpace(x1: Int, y1: Int, x2: Int, y2: Int): Float {
        val lineLength = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)
        return sqrt(lineLength.toDouble()).toFloat()
    }

    private fun pathMoveToRect(rect: Rect): Path {
        val result = Path()
        result.moveTo(rect.left.toFloat(), rect.top.toFloat())
        result.lineTo(rect.right.toFloat(), rect.top.toFloat())
        result.lineTo(rect.right.toFloat(), rect.bottom.toFloat())
        result.lineTo(rect.left.toFloat(), rect.bottom.toFloat())
        result.close()
        return result
    }

    /**
     * Distance from (x0, y0) to the segment from (x1, y1) to (x2, y2).
     */
    private fun pointToLine(x1: Int, y1: Int, x2: Int, y2: Int, x0: Int, y0: Int): Float {
        val space = 0f
        val span1 = lineSpace(x1, y1, x2, y2)
        val span2 = lineSpace(x1, y1, x0, y0)
        val span3 = lineSpace(x2, y2, x0, y0)
        // Zero if the point sits on an end; a degenerate segment gives the distance to its start.
        // If the angle at either end is right or obtuse, the perpendicular's foot lies off the
        // segment, so that end's distance is returned.
        when {
            span3 <= FLOAT_MIN || span2 <= FLOAT_MIN -> return space
            span1 <= FLOAT_MIN -> return span2.toFloat()
            span3 * span3 >= span1 * span1 + span2 * span2 -> return span2.toFloat()
            span2 * span2 >= span1 * span1 + span3 * span3 -> return span3.toFloat()
        }
        // Otherwise Heron's formula gives the triangle's area and height = 2 * area / base.
        // Example: segment (0,0)-(4,0), point (2,3): sides 4, 3.606, 3.606, s = 5.606, area 6,
        // result 2 * 6 / 4 = 3.
        val per = (span1 + span2 + span3) / NUMBER_2
        val triangle = sqrt(((per - span1) * per * (per - span2) * (per - span3)).toDouble()).toFloat()
        return NUMBER_2 * triangle / span1
    }

    /**
     * 生成白底图
     */
    fun cutWhiteBackground(config: WhiteBackgroundConfig, pointList: List<List<Point>>): Bitmap {
        // The quads are expanded first, since getWhiteBackgroundPath defaults isExpandLine to
        // true.
        return cutWhiteBackground(config, getWhiteBackgroundPath(pointList))
    }

    /**
     * whiteBackgroundPath延伸
     */
    fun expandLineInfo(pointList: List<List<Point>>): List<List<Point>> {
        val newPointList = mutableListOf<List<Point>>()
        pointList.forEach { pointLsit ->
            var list = pointLsit
            // Quads whose opposite edges already meet are left out, so the result may be shorter
            // than pointList.
            if (!isElementIntersection(list)) {
                // Computed once from the unexpanded quad and reused for both directions.
                val extraWidth = getLineExtraWidthByPoint(list)
                val horizontalExpand = expandForHorizon(list, extraWidth)
                // Each step is kept only if opposite edges still do not meet; otherwise the
                // previous shape carries on. Example: (0,0),(100,0),(100,20),(0,20) with width 6
                // becomes (-3,0),(103,0),(103,20),(-3,20), then (-3,-3),(103,-3),(103,23),(-3,23).
                if (!isElementIntersection(horizontalExpand)) {
                    list = horizontalExpand
                }

                val finalExpand = expandForVertical(list, extraWidth)
                if (!isElementIntersection(finalExpand)) {
                    list = finalExpand
                }
                newPointList.add(list)
            }
        }
        return newPointList
    }

    fun getWhiteBackground(config: WhiteBackgroundConfig, sourcePath: Path): Bitmap {
        val width = config.bitmap.width
        val height = config.bitmap.height
        // Canvas needs a mutable bitmap, so a non-recycled config.bitmap must be mutable; it is
        // drawn over in place and returned.
        val resultBmp = if (config.bitmap.isRecycled) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } else {
            config.bitmap
        }
        val paint = Paint().apply {
            color = config.backgroundColor
            // SRC_OUT keeps the source colour only where the destination is transparent, so this
            // pass clears opaque pixels and fills transparent ones with backgroundColor. With the
            // default transparent colour it clears the whole bitmap.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
        }
        val canvas = Canvas(resultBmp)
        canvas.drawPath(pathMoveToRect(Rect(0, 0, width, height)), paint)

        val path = pathMoveToRect(Rect(0, 0, width, height))
        // With the default DIFFERENCE op this is the full rectangle minus the source path, so the
        // next draw covers only pixels outside the quads.
        path.op(sourcePath, config.op)
        // A transparent source under SRC_OUT makes every covered pixel fully transparent.
        paint.color = Color.TRANSPARENT
        paint.pathEffect = CornerPathEffect(CORNER_WIDTH)
        canvas.drawPath(path, paint)
        return resultBmp
    }

    /**
     * 获取初始化底图Path
     */
    fun getWhiteBackgroundPath(pointList: List<List<Point>>, isExpandLine: Boolean = true): Path {
        // With false the quads go into the Path unchanged, including ones whose opposite edges
        // meet.
        val list = if (isExpandLine) {
            expandLineInfo(pointList)
        } else {
            pointList
        }
        return createPointPath(list)
    }

    /**
     * Unlike getWhiteBackground there is no full-bitmap pass. With the default op only pixels
     * outside sourcePath change: opaque ones are cleared and transparent ones are set to
     * backgroundColor, while pixels inside keep their content.
     */
    private fun cutWhiteBackground(config: WhiteBackgroundConfig, sourcePath: Path): Bitmap {
        val width = config.bitmap.width
        val height = config.bitmap.height
        val resultBmp = if (config.bitmap.isRecycled) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } else {
            config.bitmap
        }
        val paint = Paint().apply {
            color = config.backgroundColor
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
            pathEffect = CornerPathEffect(CORNER_WIDTH)
        }
        val canvas = Canvas(resultBmp)

        val path = pathMoveToRect(Rect(0, 0, width, height))
        path.op(sourcePath, config.op)
        canvas.drawPath(path, paint)
        canvas.drawPath(sourcePath, trackingPaint)
        return resultBmp
    }
}
