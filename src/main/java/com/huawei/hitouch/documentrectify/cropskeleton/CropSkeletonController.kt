package com.huawei.hitouch.documentrectify.cropskeleton

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.view.View
import com.huawei.base.log.Logger
import com.huawei.hitouch.hitouchcommon.common.util.ScreenUtil
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Keeps the four crop corners of CropSkeletonView in original-bitmap coordinates, clockwise from
 * top-left, and maps them to and from view coordinates. The bitmap is fitted into the view with a
 * margin and centered; the paddings are the offsets of that fitted bitmap in the view.
 */
class CropSkeletonController {
    private var originalBitmap: Bitmap? = null
    private var scaledBitmap: Bitmap? = null
    private var corners: Array<Point> = arrayOf()
    private var viewWidth = 0
    private var viewHeight = 0
    private var scale = 1f
    private var paddingLeft = 0
    private var paddingTop = 0
    /**
     * Index of the dragged corner, or NO_SELECTION.
     */
    private var selectIndex = NO_SELECTION
    private var magnifierTarget = Point(0, 0)

    companion object {
        private const val TAG = "CropSkeletonController"
        private const val CORNER_COUNT = 4
        private const val NO_SELECTION = -1
        private const val CONTENT_MARGIN_DP = 24f
        private const val TOUCH_RADIUS_DP = 32f
        private const val MAGNIFIER_ZOOM = 2f
    }

    /**
     * Positions that are not four non-null points fall back to the full-bitmap corners.
     */
    fun setOriginalBitmapWithPositions(bitmap: Bitmap, positions: Array<Point?>) {
        originalBitmap = bitmap
        val valid = positions.size == CORNER_COUNT && positions.all { it != null }
        corners = if (valid) {
            Array(CORNER_COUNT) { clampToBitmap(Point(positions[it]!!)) }
        } else {
            Logger.warn(TAG, "positions are not valid, use full bitmap")
            arrayOf(Point(0, 0), Point(bitmap.width, 0), Point(bitmap.width, bitmap.height), Point(0, bitmap.height))
        }
        selectIndex = NO_SELECTION
        updateViewParams(viewWidth, viewHeight)
    }

    /**
     * Copies, so the caller cannot move the corners held here.
     */
    fun getCroppedPositions(): Array<Point?> = Array(corners.size) { Point(corners[it]) }

    fun updateViewParams(width: Int, height: Int) {
        viewWidth = width
        viewHeight = height
        val bitmap = originalBitmap
        if (bitmap == null || width <= 0 || height <= 0 || bitmap.width <= 0 || bitmap.height <= 0) {
            scaledBitmap = null
            return
        }
        val margin = ScreenUtil.dp2Px(CONTENT_MARGIN_DP)
        val availableWidth = max(width - 2 * margin, 1)
        val availableHeight = max(height - 2 * margin, 1)
        scale = min(availableWidth.toFloat() / bitmap.width, availableHeight.toFloat() / bitmap.height)
        val scaledWidth = max((bitmap.width * scale).roundToInt(), 1)
        val scaledHeight = max((bitmap.height * scale).roundToInt(), 1)
        scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true)
        paddingLeft = (width - scaledWidth) / 2
        paddingTop = (height - scaledHeight) / 2
    }

    fun needMagnifier(): Boolean = selectIndex != NO_SELECTION

    fun getScaledContentBitmap(): Bitmap? = scaledBitmap

    fun getPaddings(): Pair<Int, Int> = Pair(paddingLeft, paddingTop)

    /**
     * The touch point clamped into the shown bitmap, in view coordinates.
     */
    fun getBoundaryLimitTouchPoint(point: Point): Point {
        val content = scaledBitmap ?: return Point(point)
        val x = point.x.coerceIn(paddingLeft, paddingLeft + content.width)
        val y = point.y.coerceIn(paddingTop, paddingTop + content.height)
        return Point(x, y)
    }

    /**
     * Above the target, or below it when there is no room above; kept inside the view width.
     * Also remembers the target for getMagnifierBitmap.
     */
    fun getMagnifierCenter(targetPoint: Point): Point {
        magnifierTarget = Point(targetPoint)
        val radius = ScreenUtil.dp2Px(CropSkeletonView.MAGNIFIER_RADIUS)
        val gap = ScreenUtil.dp2Px(CropSkeletonView.MAGNIFIER_PADDING)
        val x = if (viewWidth > 2 * radius) targetPoint.x.coerceIn(radius, viewWidth - radius) else targetPoint.x
        var y = targetPoint.y - gap - radius
        if (y < radius) {
            y = targetPoint.y + gap + radius
        }
        return Point(x, y)
    }

    fun getMagnifierBitmapLeftTop(targetPoint: Point): Point {
        val center = getMagnifierCenter(targetPoint)
        val radius = ScreenUtil.dp2Px(CropSkeletonView.MAGNIFIER_RADIUS)
        return Point(center.x - radius, center.y - radius)
    }

    /**
     * The shown bitmap around the last magnifier target, zoomed, on a square of the magnifier
     * diameter; parts outside the bitmap stay transparent.
     */
    fun getMagnifierBitmap(): Bitmap? {
        val content = scaledBitmap ?: return null
        val radius = ScreenUtil.dp2Px(CropSkeletonView.MAGNIFIER_RADIUS)
        if (radius <= 0) {
            return null
        }
        val result = Bitmap.createBitmap(2 * radius, 2 * radius, Bitmap.Config.ARGB_8888)
        val matrix = Matrix()
        matrix.postTranslate(
            (paddingLeft - magnifierTarget.x).toFloat(),
            (paddingTop - magnifierTarget.y).toFloat()
        )
        matrix.postScale(MAGNIFIER_ZOOM, MAGNIFIER_ZOOM)
        matrix.postTranslate(radius.toFloat(), radius.toFloat())
        Canvas(result).drawBitmap(content, matrix, Paint(Paint.FILTER_BITMAP_FLAG))
        return result
    }

    fun getBoundaryPoints(): Array<Point> = Array(corners.size) { toViewPoint(corners[it]) }

    /**
     * Four segments, corner i to corner i + 1, as x0, y0, x1, y1 each.
     */
    fun getBoundaryPath(): FloatArray {
        val points = getBoundaryPoints()
        if (points.size != CORNER_COUNT) {
            return FloatArray(0)
        }
        val lines = FloatArray(CORNER_COUNT * 4)
        for (i in 0 until CORNER_COUNT) {
            val start = points[i]
            val end = points[(i + 1) % CORNER_COUNT]
            lines[i * 4] = start.x.toFloat()
            lines[i * 4 + 1] = start.y.toFloat()
            lines[i * 4 + 2] = end.x.toFloat()
            lines[i * 4 + 3] = end.y.toFloat()
        }
        return lines
    }

    /**
     * True when every turn along the outline goes the same way and none is straight.
     */
    fun isConvex(): Boolean {
        if (corners.size != CORNER_COUNT) {
            return false
        }
        var sign = 0
        for (i in 0 until CORNER_COUNT) {
            val a = corners[i]
            val b = corners[(i + 1) % CORNER_COUNT]
            val c = corners[(i + 2) % CORNER_COUNT]
            val cross = (b.x - a.x).toLong() * (c.y - b.y) - (b.y - a.y).toLong() * (c.x - b.x)
            if (cross == 0L) {
                return false
            }
            val current = if (cross > 0) 1 else -1
            if (sign != 0 && current != sign) {
                return false
            }
            sign = current
        }
        return true
    }

    /**
     * Width at index 0 and height at index 1: the offered size, or the bitmap size where the spec
     * offers none.
     */
    fun getBackgroundBitmapScale(widthMeasureSpec: Int, heightMeasureSpec: Int): IntArray {
        var width = View.MeasureSpec.getSize(widthMeasureSpec)
        var height = View.MeasureSpec.getSize(heightMeasureSpec)
        val bitmap = originalBitmap
        if (bitmap != null) {
            if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
                width = bitmap.width
            }
            if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
                height = bitmap.height
            }
        }
        return intArrayOf(width, height)
    }

    /**
     * Selects the nearest corner within the touch radius, if any.
     */
    fun handleEventActionDown(point: Point) {
        selectIndex = NO_SELECTION
        var nearest = ScreenUtil.dp2Px(TOUCH_RADIUS_DP).toDouble()
        getBoundaryPoints().forEachIndexed { index, corner ->
            val distance = hypot((corner.x - point.x).toDouble(), (corner.y - point.y).toDouble())
            if (distance <= nearest) {
                nearest = distance
                selectIndex = index
            }
        }
    }

    fun handleEventActionMove(point: Point) {
        if (selectIndex == NO_SELECTION || selectIndex >= corners.size || abs(scale) < Float.MIN_VALUE) {
            return
        }
        val limited = getBoundaryLimitTouchPoint(point)
        corners[selectIndex] = clampToBitmap(
            Point(((limited.x - paddingLeft) / scale).roundToInt(), ((limited.y - paddingTop) / scale).roundToInt())
        )
    }

    fun handleEventActionUp() {
        selectIndex = NO_SELECTION
    }

    fun getSelectIndex(): String = selectIndex.toString()

    private fun toViewPoint(point: Point): Point =
        Point((point.x * scale).roundToInt() + paddingLeft, (point.y * scale).roundToInt() + paddingTop)

    private fun clampToBitmap(point: Point): Point {
        val bitmap = originalBitmap ?: return point
        point.x = point.x.coerceIn(0, bitmap.width)
        point.y = point.y.coerceIn(0, bitmap.height)
        return point
    }
}
