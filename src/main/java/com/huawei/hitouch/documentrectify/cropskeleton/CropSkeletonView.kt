/*
 * Shows an image inside an editable crop frame and turns touches into edits of the frame's points.
 * All geometry and state (points, selection, convexity, scaling, magnifier content) live in the
 * injected CropSkeletonController; the view only passes it sizes, bitmaps and touch positions.
 * After each change drawDiffer builds a new full-size bitmap and sets it as the view background.
 * The drawing order is: the magnifier (only for touch events, when the controller asks for it),
 * then the scaled content, then the boundary lines, then the point circles.
 */
package com.huawei.hitouch.documentrectify.cropskeleton

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.huawei.base.log.Logger
import com.huawei.hitouch.documentrectify.R
import com.huawei.hitouch.calsabex.reporter.CalsaBexReporter
import com.huawei.hitouch.hitouchcommon.common.util.ScreenUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CropSkeletonView : View, KoinComponent {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val cropSkeletonController: CropSkeletonController by inject()
    private val calsaBexReporter: CalsaBexReporter by inject()
    /**
     * Last touch position, overwritten on every non-null touch event before it is handed to the
     * controller.
     */
    private var eventPoint: Point = Point(0, 0)

    companion object {
        private const val TAG = "CropSkeleton"
        private const val STROKE_WIDTH = 5f
        private const val MAGNIFIER_TARGET_POINT_LENGTH = 10f
        // In dp; converted with ScreenUtil.dp2Px before drawing.
        const val MAGNIFIER_RADIUS = 42f
        private const val SHADER_RADIUS = 2f
        private const val SHADER_POINT_ALPHA = 50
        private const val SHADER_BORDER_ALPHA = 20
        private const val BOUNDARY_STROKE_WIDTH = 4f
        private const val PAINT_ALPHA = 128
        const val MAGNIFIER_PADDING = 66f
    }

    /**
     * If the view has no size yet, drawDiffer returns early, and the redraw happens later in
     * onSizeChanged.
     */
    fun setOriginalBitmapWithPositions(originalBitmap: Bitmap, positions: Array<Point?>) {
        cropSkeletonController.setOriginalBitmapWithPositions(originalBitmap, positions)
        drawDiffer()
    }

    fun getCroppedPositions(): Array<Point?> {
        return cropSkeletonController.getCroppedPositions()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        Logger.info(TAG, "view scale: $width $height")
        // The controller needs the view size before it can scale the content and map points, so
        // the redraw follows this call.
        cropSkeletonController.updateViewParams(width, height)
        drawDiffer()
    }

    private fun drawDiffer(event: MotionEvent? = null) {
        val viewWidth = width
        val viewHeight = height
        // Bitmap.createBitmap throws for a width or height of zero or less, which happens before
        // the first layout.
        if (viewWidth <= 0 || viewHeight <= 0) {
            Logger.warn(TAG, "view width or height is zero")
            return
        }
        val finalBitmap: Bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)
        val finalCanvas = Canvas(finalBitmap)
        // The magnifier is drawn first because it leaves a clip on finalCanvas. Everything drawn
        // after it lands only outside the magnifier circle, so the content, lines and circles
        // never cover it.
        if (cropSkeletonController.needMagnifier()) {
            // setOriginalBitmapWithPositions and onSizeChanged pass no event, so those redraws
            // never show the magnifier.
            event?.apply {
                updateMagnifier(Point(x.toInt(), y.toInt()), finalCanvas)
            }
        }
        val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        val contentBitmap = cropSkeletonController.getScaledContentBitmap()
        // Holds the left and top offsets, in that order, at which the scaled content is placed.
        val contentCanvas: Pair<Int, Int> = cropSkeletonController.getPaddings()
        if (contentBitmap != null) {
            finalCanvas.drawBitmap(contentBitmap, contentCanvas.first.toFloat(), contentCanvas.second.toFloat(), mPaint)
        }
        updateBoundaries(finalCanvas)
        updateCircles(finalCanvas)
        // A new ARGB_8888 bitmap is allocated and set for every redraw, including each
        // ACTION_MOVE.
        background = BitmapDrawable(finalBitmap)
    }

    private fun updateMagnifier(point: Point, canvas: Canvas) {
        // The controller adjusts the raw touch point, and both the magnifier centre and the
        // magnifier bitmap position come from the adjusted point.
        val targetPoint: Point = cropSkeletonController.getBoundaryLimitTouchPoint(point)
        val paint = Paint()
        paint.style = Paint.Style.STROKE
        paint.color = resources.getColor(R.color.emui_white)
        paint.strokeWidth = STROKE_WIDTH

        val magnifierCenter = cropSkeletonController.getMagnifierCenter(targetPoint)
        // draw small magnifier
        val magnifierBitmapLeftTop = cropSkeletonController.getMagnifierBitmapLeftTop(targetPoint)
        cropSkeletonController.getMagnifierBitmap()?.apply {
            canvas.drawBitmap(this, magnifierBitmapLeftTop.x.toFloat(),
                magnifierBitmapLeftTop.y.toFloat(), paint)
        }
        // draw circle parting line
        val path = Path()
        // This is the same circle as the ring drawn below; it is kept for the clip at the end of
        // this method.
        path.addCircle(magnifierCenter.x.toFloat(), magnifierCenter.y.toFloat(),
            ScreenUtil.dp2Px(MAGNIFIER_RADIUS).toFloat(), Path.Direction.CCW)
        canvas.drawCircle(magnifierCenter.x.toFloat(), magnifierCenter.y.toFloat(),
            ScreenUtil.dp2Px(MAGNIFIER_RADIUS).toFloat(), paint)
        // Holds two crosshair segments, each twice the length wide and centred on the magnifier.
        // For example, a centre at (200, 300) with a length of 30 px gives (170, 300)-(230, 300)
        // and (200, 270)-(200, 330).
        val cropLineCoordinate = floatArrayOf(
            magnifierCenter.x.toFloat() - ScreenUtil.dp2Px(MAGNIFIER_TARGET_POINT_LENGTH), magnifierCenter.y.toFloat(),
            magnifierCenter.x.toFloat() + ScreenUtil.dp2Px(MAGNIFIER_TARGET_POINT_LENGTH), magnifierCenter.y.toFloat(),
            magnifierCenter.x.toFloat(), magnifierCenter.y.toFloat() - ScreenUtil.dp2Px(MAGNIFIER_TARGET_POINT_LENGTH),
            magnifierCenter.x.toFloat(), magnifierCenter.y.toFloat() + ScreenUtil.dp2Px(MAGNIFIER_TARGET_POINT_LENGTH))
        canvas.drawLines(cropLineCoordinate, paint)

        // fill everything outside the magnifier circle with black
        canvas.clipOutPath(path)
        paint.style = Paint.Style.FILL
        paint.color = resources.getColor(R.color.pure_black)
        // The clip is never restored, so it stays in force for the rest of drawDiffer.
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }

    private fun updateCircles(canvas: Canvas) {
        val paint = Paint()
        paint.color = resources.getColor(R.color.emui_white)
        paint.strokeWidth = STROKE_WIDTH
        paint.setShadowLayer(SHADER_RADIUS, 0f, 0f, Color.argb(SHADER_POINT_ALPHA, 0, 0, 0))
        paint.isAntiAlias = true
        val boundaryPoints = cropSkeletonController.getBoundaryPoints()
        for (point in boundaryPoints) {
            // The radius is a fixed 25 px and is not converted from dp. The paint keeps the
            // default FILL style, so the dots are solid.
            canvas.drawCircle(point.x.toFloat(), point.y.toFloat(), 25.0f, paint)
        }
    }

    private fun updateBoundaries(canvas: Canvas) {
        val paintLine = Paint()
        // The lines are drawn red when the controller reports the shape as not convex. Otherwise
        // they are white at half opacity (128 of 255).
        if (!cropSkeletonController.isConvex()) {
            paintLine.color = resources.getColor(R.color.emui_functional_red)
        } else {
            paintLine.color = resources.getColor(R.color.emui_white)
            paintLine.alpha = PAINT_ALPHA
        }
        paintLine.strokeWidth = BOUNDARY_STROKE_WIDTH
        paintLine.setShadowLayer(SHADER_RADIUS, 0f, 0f, Color.argb(SHADER_BORDER_ALPHA, 0, 0, 0))
        paintLine.isAntiAlias = true
        // drawLines reads the array four floats at a time as separate x0, y0, x1, y1 segments.
        canvas.drawLines(cropSkeletonController.getBoundaryPath(), paintLine)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        Logger.info(TAG, "crop skeleton onMeasure")
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Replaces the size set by super.onMeasure: the first element is the width and the second
        // is the height.
        val scale = cropSkeletonController.getBackgroundBitmapScale(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(scale[0],scale[1])
    }

    /**
     * Returns true for every non-null event so the view keeps receiving the rest of the gesture.
     * Actions other than down, move and up only trigger a redraw.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.apply {
            val point = Point(x.toInt(), y.toInt())
            eventPoint = point
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    cropSkeletonController.handleEventActionDown(eventPoint)
                    // When a point is selected, the selected index is reported and the parent may
                    // not intercept the drag. Otherwise the parent is allowed to take over the
                    // gesture.
                    if (cropSkeletonController.needMagnifier()) {
                        calsaBexReporter.reportAnchorPositions(cropSkeletonController.getSelectIndex())
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    cropSkeletonController.handleEventActionMove(eventPoint)
                }
                MotionEvent.ACTION_UP -> {
                    cropSkeletonController.handleEventActionUp()
                }
            }
            // The event is passed so the magnifier follows the finger.
            drawDiffer(event)
            return true
        }
        return false
    }
}
