/*
 * Shows a drawable through a matrix and lets the user pan, pinch-zoom, fling and double-tap it,
 * refitting the image whenever the view size changes. Each touch event goes first to a
 * GestureDetector (fling, double tap), then to a ScaleGestureDetector, then to manual panning
 * driven by the centroid of all pointers. The injected GestureState holds the pending scale,
 * pivot, velocity, last centroid and pointer count, which the zoom and sliding animations read.
 * zoomTo and translateBy are the GestureTarget entry points; both correct the position through
 * BoundChecker. Zoom is read back from the matrix's MSCALE_X value, which works because this file
 * only applies equal x/y scales and translations.
 */
package com.huawei.scanner.translateview.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.huawei.base.log.Logger
import com.huawei.scanner.translateview.animation.SlidingAnimation
import com.huawei.scanner.translateview.animation.ZoomAnimation
import com.huawei.scanner.translateview.config.TranslateViewConfig
import com.huawei.scanner.translateview.bounds.BoundChecker
import com.huawei.scanner.translateview.model.DrawableMetrics
import com.huawei.scanner.translateview.model.GestureState
import com.huawei.scanner.translateview.model.TranslationBounds
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * 手势控制视图
 */
class GestureImageView : AppCompatImageView, GestureTarget, KoinComponent {
    private val gestureState: GestureState by inject()

    private val boundChecker: BoundChecker by inject()

    /**
     * The one matrix that all gestures mutate; changes reach the screen only when it is assigned
     * to imageMatrix.
     */
    private val gestureMatrix: Matrix by inject()

    private val translateViewConfig: TranslateViewConfig by inject()

    private val slidingAnimation: SlidingAnimation by inject {
        parametersOf(this@GestureImageView)
    }

    private val zoomAnimation: ZoomAnimation by inject {
        parametersOf(this@GestureImageView)
    }

    /**
     * Koin's inject is lazy, so the detectors are created on the first touch, after
     * internalGesturesListener (declared below) has been initialised.
     */
    private val scaleGestureDetector: ScaleGestureDetector by inject {
        parametersOf(context, internalGesturesListener)
    }

    private val gestureDetector: GestureDetector by inject {
        parametersOf(context, internalGesturesListener)
    }

    // 初始缩放是否填充满
    private var initialFitApplied = false

    constructor(context: Context) : super(context) {
        // MATRIX scale type is required, or imageMatrix would be ignored.
        scaleType = ImageView.ScaleType.MATRIX
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        scaleType = ImageView.ScaleType.MATRIX
    }

    /**
     * Without a drawable the event is consumed but nothing happens. When the gesture detector
     * reports the event handled (a double tap returns true), scaling and panning skip it. A fling
     * returns the superclass result, so processing continues after it.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (drawable == null) {
            return true
        }
        if (gestureDetector.onTouchEvent(event)) {
            return true
        }
        scaleGestureDetector.onTouchEvent(event)
        val pointerCount = event.pointerCount
        val centroid = computeCentroid(event)
        // Runs before panning so that a change in finger count resets lastCentroid. If a second
        // finger moves the centroid from (100,100) to (150,120), the image then does not jump 50
        // by 20 pixels.
        updatePointerState(pointerCount, centroid)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> slidingAnimation.stop()
            MotionEvent.ACTION_MOVE -> {
                // Dragging moves the image only while zoomed past minZoom.
                if (isZoomedBeyondMin(currentZoomFactor)) {
                    translateByDelta(centroid)
                }
            }
            // Resetting to 0 guarantees the next touch sees a changed count and takes a fresh
            // centroid.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> gestureState.pointerCount = 0
        }
        return true
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // Fits only when the view has a width and no fit has happened yet. Otherwise onSizeChanged
        // does the fit.
        if (!initialFitApplied && width != 0 && this.drawable != null) fitDrawable(this.drawable)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        Logger.info(TAG, "onSizeChanged: $w $h $oldw $oldh")
        if (drawable == null) return
        val drawable = drawable
        // Refits on every size change, which discards any user zoom and pan.
        fitDrawable(drawable)
        super.onSizeChanged(w, h, oldw, oldh)
    }

    /**
     * Centres the drawable at its natural size, then scales it by the fit scale about the view
     * centre. For a 1000x2000 view and a 500x1000 drawable, the offsets are 250 and 500, and a fit
     * scale of 2 makes the image fill the view. The fit scale is also stored as the base zoom.
     */
    private fun fitDrawable(drawable: Drawable) {
        val fitScale = boundChecker.fitScale(
            DrawableMetrics(
                width = drawable.intrinsicWidth,
                height = drawable.intrinsicHeight,
                viewWidth = width,
                viewHeight = height,
            )
        ).also { translateViewConfig.setBaseZoom(it) }
        // Integer division, so odd sizes round down. A width of 1001 gives a centre of 500.
        val offsetX = width / 2 - drawable.intrinsicWidth / 2
        val offsetY = height / 2 - drawable.intrinsicHeight / 2
        gestureMatrix.reset()
        gestureMatrix.postTranslate(offsetX.toFloat(), offsetY.toFloat())
        gestureMatrix.postScale(fitScale, fitScale, width / 2F, height / 2F)
        imageMatrix = gestureMatrix
        initialFitApplied = true
    }

    private fun computeCentroid(event: MotionEvent): PointF {
        var xSum = 0F
        var ySum = 0F
        val pointerCount = event.pointerCount
        Logger.info(TAG, "pointerCount: $pointerCount")
        // Averages the positions of all pointers, so a two-finger gesture pans by its midpoint.
        for (i in 0 until pointerCount) {
            xSum += event.getX(i)
            ySum += event.getY(i)
        }
        return PointF(xSum / pointerCount, ySum / pointerCount)
    }

    private fun updatePointerState(pointerCount: Int, centroid: PointF) {
        if (gestureState.pointerCount != pointerCount) {
            gestureState.lastCentroid.set(centroid.x, centroid.y)
        }
        gestureState.pointerCount = pointerCount
    }

    private fun isZoomedBeyondMin(zoom: Float): Boolean {
        return zoom > translateViewConfig.minZoom
    }

    /**
     * Moves by the centroid's change since the last event, then pulls the image back inside the
     * allowed bounds.
     */
    private fun translateByDelta(centroid: PointF) {
        gestureMatrix.postTranslate(
            centroid.x - gestureState.lastCentroid.x,
            centroid.y - gestureState.lastCentroid.y
        )
        gestureState.lastCentroid.set(centroid.x, centroid.y)
        clampTranslation()
    }

    private fun isZoomOutOfBounds(): Boolean {
        return currentZoomFactor < translateViewConfig.minZoom ||
                currentZoomFactor > translateViewConfig.maxZoom
    }

    /**
     * Stores the nearest limit as the target zoom, with the view centre as pivot. currentZoom
     * records the starting zoom for animateZoom.
     */
    private fun clampZoom() {
        if (currentZoomFactor < translateViewConfig.minZoom) {
            gestureState.scale = translateViewConfig.minZoom
        }
        if (currentZoomFactor > translateViewConfig.maxZoom) {
            gestureState.scale = translateViewConfig.maxZoom
        }
        gestureState.pivot.set((width / 2).toFloat(), (height / 2).toFloat())
        gestureState.currentZoom = currentZoomFactor
    }

    private fun scaleByDetector(detector: ScaleGestureDetector) {
        val scaleFactor = detector.scaleFactor
        // Pinching inward further while already below minZoom switches to resetZoom about the view
        // centre. Otherwise the detector's relative factor is applied about the fingers' focus
        // point.
        if (currentZoomFactor < translateViewConfig.minZoom &&
            scaleFactor < translateViewConfig.minPinchScale
        ) {
            gestureState.scale = translateViewConfig.resetZoom
            gestureState.pivot.set((width / 2).toFloat(), (height / 2).toFloat())
        } else {
            gestureState.scale = scaleFactor
            gestureState.pivot.set(detector.focusX, detector.focusY)
        }
    }

    private fun zoomAtDoubleTap(event: MotionEvent) {
        // Double tap toggles between zooms. At or below midZoom it zooms to maxZoom around the tap
        // point; above it, it returns to minZoom with the pivot at the negated top-left corner of
        // the on-screen image.
        if (currentZoomFactor <= translateViewConfig.midZoom) {
            gestureState.scale = translateViewConfig.maxZoom
            gestureState.pivot.set(event.x, event.y)
        } else {
            gestureState.scale = translateViewConfig.minZoom
            gestureState.pivot.set(-zoomedRect.left, -zoomedRect.top)
        }
        gestureState.currentZoom = currentZoomFactor
    }

    private fun applyZoomMatrix() {
        // postScale multiplies onto the existing matrix, so successive onScale factors compound.
        // For example, 1.1 then 1.1 gives 1.21.
        gestureMatrix.postScale(
            gestureState.scale, gestureState.scale,
            gestureState.pivot.x, gestureState.pivot.y
        )
        imageMatrix = gestureMatrix
    }

    private fun animateZoom() {
        zoomAnimation.animateTo(gestureState)
        imageMatrix = gestureMatrix
    }

    /**
     * The drawable's bounds mapped through the matrix, giving where the image currently sits in
     * view coordinates.
     */
    private val zoomedRect: RectF
        get() {
            val rect = RectF()
            drawable.run { rect.set(0F, 0F, intrinsicWidth.toFloat(), intrinsicHeight.toFloat()) }
            gestureMatrix.mapRect(rect)
            return rect
        }

    private val currentZoomFactor: Float
        get() {
            val data = FloatArray(9)
            gestureMatrix.getValues(data)
            return data[Matrix.MSCALE_X]
        }

    /**
     * Scales by the target-to-current ratio about the stored pivot. With the zoom at 2 and a
     * target of 3, it posts a scale of 1.5. Both ratios are computed before postScale, so they are
     * equal.
     */
    override fun zoomTo(zoom: Float) {
        gestureMatrix.postScale(
            zoom / currentZoomFactor,
            zoom / currentZoomFactor,
            gestureState.pivot.x,
            gestureState.pivot.y
        )
        clampTranslation()
    }

    /**
     * The delta is clamped first, so the image cannot be pushed past the bounds. Returns false
     * when no movement remained, which lets the caller tell that an edge was reached.
     */
    override fun translateBy(dx: Float, dy: Float): Boolean {
        val delta = boundChecker.clampDelta(
            TranslationBounds(
                imageRect = zoomedRect,
                dx = dx,
                dy = dy,
                viewWidth = width,
                viewHeight = height,
            )
        )
        gestureMatrix.postTranslate(delta.x, delta.y)
        imageMatrix = gestureMatrix
        return delta.x != 0f || delta.y != 0f
    }

    private fun clampTranslation() {
        // With a zero delta, the result is only the correction needed to bring the current image
        // rectangle back within bounds.
        val correction = boundChecker.clampTranslation(
            TranslationBounds(
                imageRect = zoomedRect,
                dx = 0F,
                dy = 0F,
                viewWidth = width,
                viewHeight = height,
            )
        )
        gestureMatrix.postTranslate(correction.x, correction.y)
        imageMatrix = gestureMatrix
    }

    internal val internalGesturesListener = GestureListener()

    inner class GestureListener : GestureDetector.SimpleOnGestureListener(),
        ScaleGestureDetector.OnScaleGestureListener {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            Logger.info(TAG, "onScaleBegin")
            return true
        }

        // A pinch that ended outside the zoom limits is animated back to the nearest limit.
        override fun onScaleEnd(detector: ScaleGestureDetector) {
            Logger.info(TAG, "onScaleEnd")
            if (isZoomOutOfBounds()) {
                clampZoom()
                animateZoom()
            }
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            scaleByDetector(detector)
            applyZoomMatrix()
            return true
        }

        override fun onFling(
            e1: MotionEvent,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            Logger.info(TAG, "onFling")
            // The velocity is stored in the shared state that slidingAnimation reads when it
            // starts.
            gestureState.velocity.set(velocityX, velocityY)
            slidingAnimation.start(gestureState)
            return super.onFling(e1, e2, velocityX, velocityY)
        }

        override fun onDoubleTap(event: MotionEvent): Boolean {
            Logger.info(TAG, "onDoubleTap")
            zoomAtDoubleTap(event)
            animateZoom()
            return true
        }
    }

    companion object {
        private const val TAG = "GestureImageView"
    }
}
