/*
 * Draws an interactive crop quadrilateral over an image and turns touches into drags of its
 * handles. Geometry, hit-testing and coordinate conversion live in a Koin-injected
 * CropSkeletonController. The view passes sizes and touch events to the controller, and
 * renderOverlay then paints a fresh bitmap and installs it as the view background. That bitmap
 * holds the image, an optional magnifier, the edge lines, the corner circles and the edge
 * indicators. setImageAndPositions initializes the controller's corners. croppedPositions returns
 * the caller's input points until the user drags, and the controller's scaled positions after
 * that.
 */
package com.huawei.scanner.cropmodule.internal

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.huawei.base.log.Logger
import com.huawei.base.util.Switches
import com.huawei.hitouch.hitouchcommon.common.util.StringUtil
import com.huawei.scanner.basicmodule.util.picture.CachedBitmap
import com.huawei.scanner.cropmodule.CropColorIds
import com.huawei.scanner.cropmodule.report.ScanTimeTracker
import com.huawei.scanner.navigation.bar.ScreenUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The custom view of crop frame.
 */
class CropSkeletonView : View, KoinComponent {

    /**
     * Koin resolves the controller lazily on first access, so the first measure, size change,
     * touch or image set triggers injection.
     */
    private val controllerLazy = inject<CropSkeletonController>()
    private val cropSkeletonController get() = controllerLazy.value

    /**
     * Receives the touched part name on each ACTION_DOWN that hits a part.
     */
    private val touchTextHelper = ScanTimeTracker()

    /**
     * Touch position truncated to whole pixels, overwritten on every event.
     */
    private var lastTouchPoint: Point = Point(0, 0)

    /**
     * True only while the current gesture began on a part the controller reported as touched. It
     * gates userDragged.
     */
    private var hasTouchTarget: Boolean = false

    /**
     * Set by a move within a targeted gesture and reset by setImageAndPositions. Once true,
     * croppedPositions switches to the controller's values.
     */
    internal var userDragged: Boolean = false

    /**
     * Holds -1 before any touch, then the raw MotionEvent.action of the latest event.
     */
    var currentTouchEventAction: Int = -1

    internal var inputPositions: Array<Point>? = null

    /**
     * Example: after setImageAndPositions with four points and no drag, those same four points
     * come back. After a targeted move, or when no input was set, the controller's scaled corners
     * come back instead.
     */
    val croppedPositions: Array<Point> get() = if (userDragged || inputPositions == null) {
            cropSkeletonController.getCropScalePositions()
        } else {
            inputPositions!!
        }

    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet): super(context, attrs)

    /**
     * Rebuilds the whole overlay into a new view-sized bitmap on each call. The event is used only
     * to place the magnifier. Order matters: the magnifier clips its circle out of the canvas, so
     * the lines and handles drawn afterwards never cover it.
     */
    private fun renderOverlay(event: MotionEvent?) {
        val viewWidth = width
        val viewHeight = height
        // Before layout the size is zero, and Bitmap.createBitmap throws for zero dimensions.
        if (viewWidth > 0 && viewHeight > 0) {
            // RGB_565 has no alpha channel, so the overlay bitmap is fully opaque.
            val bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565)
            val viewCanvas = Canvas(bitmap)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)

            val backgroundBitmap = cropSkeletonController.getBackgroundBitmap()
            val paddingOffset = cropSkeletonController.getPaddingLeftAndTop()
            if (backgroundBitmap != null) {
                // The image is offset by the controller's (left, top) padding pair.
                viewCanvas.drawBitmap(backgroundBitmap, paddingOffset.first.toFloat(), paddingOffset.second.toFloat(), paint)
            }
            // The magnifier shows only while the controller reports a held corner and a real event
            // exists. Null-event renders (size change, visibility change, new image) never show
            // it.
            if (cropSkeletonController.isCornerTouched() && event != null) {
                val touchPoint = Point(event.x.toInt(), event.y.toInt())
                drawMagnifier(touchPoint, viewCanvas)
            }

            drawCropLines(viewCanvas)
            drawDragHandles(viewCanvas)
            drawCornerHandles(viewCanvas)

            // Replacing the background drawable makes the framework redraw the view with the new
            // bitmap.
            background = BitmapDrawable(bitmap)
        } else {
            Logger.logWarn(TAG, "view width or height is zero")
        }
    }

    /**
     * Outlines an 80 px circle around each point in COLOR_ID_A, only when Switches.alwaysTrue()
     * returns true. The caller's paint is left in stroke style with the new color.
     */
    private fun drawPoints(points: Array<Point>, paint: Paint, canvas: Canvas) {
        if (Switches.alwaysTrue()) {
            paint.color = resources.getColor(CropColorIds.COLOR_ID_A)
            paint.style = Paint.Style.STROKE
            points.forEach {
                canvas.drawCircle(it.x.toFloat(), it.y.toFloat(), 80F, paint)
            }
        }
    }

    /**
     * A non-convex quadrilateral is drawn in COLOR_ID_A at full opacity, and a convex one in
     * COLOR_ID_B at alpha 128 of 255.
     */
    private fun drawCropLines(canvas: Canvas) {
        val linePaint = Paint()
        val isConvex = cropSkeletonController.isQuadrilateralConvex()
        if (!isConvex) {
            linePaint.color = resources.getColor(CropColorIds.COLOR_ID_A)
        } else {
            linePaint.color = resources.getColor(CropColorIds.COLOR_ID_B)
            linePaint.alpha = 128
        }
        linePaint.strokeWidth = 6F
        linePaint.setShadowLayer(2F, 0F, 0F, Color.argb(20, 0, 0, 0))
        linePaint.isAntiAlias = true
        // Canvas.drawLines reads four floats per segment, so four edges take 16 values from
        // getCornerVertices.
        canvas.drawLines(cropSkeletonController.getCornerVertices(), linePaint)
    }

    private fun drawDragHandles(canvas: Canvas) {
        val dragPaint = getDragPaint()
        // Paint defaults to FILL, so each corner gets a filled 25 px circle. drawPoints afterwards
        // changes this same paint.
        cropSkeletonController.getCornerPoints().forEach {
            canvas.drawCircle(it.x.toFloat(), it.y.toFloat(),
                DRAG_HANDLE_RADIUS, dragPaint)
        }
        drawPoints(cropSkeletonController.getCornerPoints(), dragPaint, canvas)
    }

    /**
     * Draws an enlarged sample of the image at the touch, a crosshair at its center, and then
     * fills everything outside the magnifier circle.
     */
    private fun drawMagnifier(point: Point, canvas: Canvas) {
        cropSkeletonController.clampPointToBounds(point)

        val magnifierPaint = Paint()
        magnifierPaint.style = Paint.Style.STROKE
        magnifierPaint.color = resources.getColor(CropColorIds.COLOR_ID_B)
        magnifierPaint.strokeWidth = 5F

        val magnifierRadius = ScreenUtil.convertDpToPx(MAGNIFIER_RADIUS_DP.toFloat())
        // The magnifier center comes from the controller, given the touch point, radius and view
        // width. The sample below still centers on the touch point itself.
        val clampedPoint = cropSkeletonController.getTooltipPosition(point, magnifierRadius, width)

        // The sample square's half side is a third of the radius, so content is enlarged about 3x.
        // Example: a 126 px radius gives a half size of 42, so an 84 px source square is drawn
        // into a 252 px destination square.
        val sampleHalfSize = (magnifierRadius.toFloat() / 3F).toInt()
        // convertPointCoordinate maps the view touch into bitmap coordinates, where the source
        // rect must lie.
        val sourceRect = Rect(
            (cropSkeletonController.convertPointCoordinate(point).x - sampleHalfSize),
            (cropSkeletonController.convertPointCoordinate(point).y - sampleHalfSize),
            (cropSkeletonController.convertPointCoordinate(point).x + sampleHalfSize),
            (cropSkeletonController.convertPointCoordinate(point).y + sampleHalfSize)
        )
        val destRect = Rect(
            (clampedPoint.x - magnifierRadius),
            (clampedPoint.y - magnifierRadius),
            (clampedPoint.x + magnifierRadius),
            (clampedPoint.y + magnifierRadius)
        )
        val sourceImage = cropSkeletonController.getBackgroundBitmap()
        if (sourceImage != null) {
            // drawBitmap failures are logged rather than thrown out of the touch handler.
            try {
                canvas.drawBitmap(sourceImage, sourceRect, destRect, magnifierPaint)
            } catch (e: IllegalArgumentException) {
                Logger.e(TAG, "updateMagnifier failed for: ${e.message}")
            }
        }

        // This circle is reused below for clipOutPath, so the fill leaves the magnifier visible.
        val magnifierPath = Path()
        magnifierPath.addCircle(clampedPoint.x.toFloat(), clampedPoint.y.toFloat(),
            magnifierRadius.toFloat(), Path.Direction.CCW)
        canvas.drawCircle(clampedPoint.x.toFloat(), clampedPoint.y.toFloat(),
            magnifierRadius.toFloat(), magnifierPaint)

        // Two segments of four floats each, horizontal then vertical, each 20 dp long and centered
        // on the magnifier.
        val magnifierGridLines = FloatArray(8)
        magnifierGridLines[0] = clampedPoint.x.toFloat() -
            ScreenUtil.convertDpToPx(MAGNIFIER_CENTER_HALF_SIZE_DP.toFloat())
        magnifierGridLines[1] = clampedPoint.y.toFloat()
        magnifierGridLines[2] = clampedPoint.x.toFloat() +
            ScreenUtil.convertDpToPx(MAGNIFIER_CENTER_HALF_SIZE_DP.toFloat())
        magnifierGridLines[3] = clampedPoint.y.toFloat()
        magnifierGridLines[4] = clampedPoint.x.toFloat()
        magnifierGridLines[5] = clampedPoint.y.toFloat() -
            ScreenUtil.convertDpToPx(MAGNIFIER_CENTER_HALF_SIZE_DP.toFloat())
        magnifierGridLines[6] = clampedPoint.x.toFloat()
        magnifierGridLines[7] = clampedPoint.y.toFloat() +
            ScreenUtil.convertDpToPx(MAGNIFIER_CENTER_HALF_SIZE_DP.toFloat())
        canvas.drawLines(magnifierGridLines, magnifierPaint)

        // clipOutPath needs API 26 or later. The clip is never restored, so the fill and every
        // later draw on this canvas skip the circle.
        canvas.clipOutPath(magnifierPath)
        magnifierPaint.style = Paint.Style.FILL
        magnifierPaint.color = resources.getColor(CropColorIds.COLOR_ID_C)
        // Covers the rest of the view, including the background image, with COLOR_ID_C.
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), magnifierPaint)
    }

    /**
     * A new paint on each call, because drawPoints changes the color and style of the paint it is
     * given.
     */
    private fun getDragPaint(): Paint {
        val dragPaint = Paint()
        dragPaint.color = resources.getColor(CropColorIds.COLOR_ID_B)
        dragPaint.strokeWidth = 5F
        dragPaint.setShadowLayer(2F, 0F, 0F, Color.argb(50, 0, 0, 0))
        dragPaint.isAntiAlias = true
        return dragPaint
    }

    /**
     * The loop reads indices 0 to 3, so the midpoint list, the angle list and the show flags each
     * need four entries.
     */
    private fun drawCornerHandles(canvas: Canvas) {
        if (cropSkeletonController.getEdgeMidPositions().isNotEmpty() && cropSkeletonController.getCornerAngles().isNotEmpty()) {
            val dragPaint = getDragPaint()
            // One indicator per edge of the quadrilateral.
            for (i in 0 until 4) {
                if (cropSkeletonController.getRoundRectShouldShow()[i]) {
                    // Translating to the edge midpoint and rotating by its angle in degrees lines
                    // up a centered 100x20 rounded bar with that edge. restore undoes both before
                    // the next edge.
                    canvas.save()
                    canvas.translate(cropSkeletonController.getEdgeMidPositions()[i].x.toFloat(),
                        cropSkeletonController.getEdgeMidPositions()[i].y.toFloat())
                    canvas.rotate(cropSkeletonController.getCornerAngles()[i].toFloat())
                    val edgeIndicatorRect = RectF(
                        -CORNER_INDICATOR_WIDTH / 2F,
                        -CORNER_INDICATOR_HEIGHT / 2F,
                        CORNER_INDICATOR_WIDTH / 2F,
                        CORNER_INDICATOR_HEIGHT / 2F
                    )
                    canvas.drawRoundRect(edgeIndicatorRect, CORNER_INDICATOR_ROUND_RADIUS,
                        CORNER_INDICATOR_ROUND_RADIUS, dragPaint)
                    canvas.restore()
                }
            }
            drawPoints(cropSkeletonController.getEdgeMidPositions(), dragPaint, canvas)
        }
    }

    /**
     * Resets gesture state first, so an earlier drag cannot make croppedPositions ignore the new
     * input. If the view is already laid out, this re-measures with AT_MOST specs of the current
     * size and pushes that size, because onSizeChanged does not fire again for an unchanged size.
     */
    fun setImageAndPositions(cachedBitmap: CachedBitmap, positions: Array<Point>) {
        hasTouchTarget = false
        userDragged = false
        inputPositions = positions
        cropSkeletonController.initCorners(cachedBitmap, positions)
        if (width > 0 && height > 0) {
            cropSkeletonController.computeMeasuredSize(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST)
            )
            cropSkeletonController.setViewSize(width, height)
        }
        renderOverlay(null)
    }

    /**
     * The measured size comes entirely from the controller, which gets the raw specs and returns
     * [width, height]. The result from the super call is overwritten.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        Logger.i(TAG, "crop skeleton onMeasure")
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val measuredResult = cropSkeletonController.computeMeasuredSize(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measuredResult[0], measuredResult[1])
    }

    /**
     * The controller gets the new size before rendering, so its geometry matches the new bitmap.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        Logger.i(TAG, "view scale: $width $height")
        cropSkeletonController.setViewSize(width, height)
        renderOverlay(null)
    }

    /**
     * Consumes every non-null event by returning true and re-renders after each one.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event ?: return false
        currentTouchEventAction = event.action
        lastTouchPoint = Point(event.x.toInt(), event.y.toInt())
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                cropSkeletonController.actionDown(lastTouchPoint)
                // An empty part name means the touch missed every part, so the parent, such as the
                // pager holding these views, may take over the gesture.
                if (!StringUtil.isEmptyString(cropSkeletonController.getTouchedPart())) {
                    touchTextHelper.reportPoint(cropSkeletonController.getTouchedPart())
                    // Keeps the parent from intercepting later moves, so dragging a part does not
                    // also scroll the container.
                    parent.requestDisallowInterceptTouchEvent(true)
                    hasTouchTarget = true
                } else {
                    parent.requestDisallowInterceptTouchEvent(false)
                    hasTouchTarget = false
                }
            }

            MotionEvent.ACTION_MOVE -> {
                cropSkeletonController.actionMove(lastTouchPoint)
                // A move counts as a user drag only when the gesture started on a touched part.
                if (hasTouchTarget) {
                    userDragged = true
                }
            }

            MotionEvent.ACTION_UP -> {
                cropSkeletonController.actionUp()
            }

            else -> { }
        }
        // Renders with the event for every action, so the magnifier follows the finger while a
        // corner is held.
        renderOverlay(event)
        return true
    }

    /**
     * Becoming invisible re-renders with no event, which drops the magnifier from the overlay.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == INVISIBLE) {
            renderOverlay(null)
        }
    }

    /**
     * Sizes are in pixels unless named DP. The DP values pass through ScreenUtil.convertDpToPx
     * before use.
     */
    private companion object {
        private const val DRAG_HANDLE_RADIUS = 25F

        private const val CORNER_INDICATOR_WIDTH = 100F

        private const val CORNER_INDICATOR_HEIGHT = 20F

        private const val CORNER_INDICATOR_ROUND_RADIUS = 10F

        private const val MAGNIFIER_RADIUS_DP = 42

        private const val MAGNIFIER_CENTER_HALF_SIZE_DP = 10

        private const val TAG = "CropSkeleton"
    }
}
