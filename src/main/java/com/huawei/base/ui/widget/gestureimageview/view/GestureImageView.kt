/*
 * Shows a drawable in a matrix-scaled image view and lets the user zoom with pinch, double tap or
 * autoZoom, drag when zoomed in, and fling. Touch events go first to a GestureDetector and a
 * ScaleGestureDetector, which share InternalGestureListener, then to the view's own drag handling.
 * Every change is applied to gestureMatrix and then pushed to the view through imageMatrix.
 * gestureState is shared by all paths: translation holds the target or step factor, lastPoint the
 * pivot, scale the starting zoom, and downPoint the last drag centroid. The initial fit runs once
 * the view has a non-zero width and a drawable.
 */
package com.huawei.base.ui.widget.gestureimageview.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.gesture.animator.FlingAnimator
import com.huawei.base.ui.widget.gesture.animator.ZoomAnimator
import com.huawei.base.ui.widget.gesture.config.ScaleConfig
import com.huawei.base.ui.widget.gesture.calculator.BoundaryCalculator
import com.huawei.base.ui.widget.gesture.calculator.DefaultBoundaryCalculator
import com.huawei.base.ui.widget.gesture.state.BoundaryState
import com.huawei.base.ui.widget.gesture.state.GestureState
import com.huawei.base.ui.widget.gesture.state.ImageBoundState
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * Gesture ImageView
 */
open class GestureImageView : AppCompatImageView, KoinComponent, GestureCallback {

    /**
     * Shared scratch state handed to both animators. It is resolved lazily by Koin on first use.
     */
    protected val gestureState: GestureState by inject()
    val gestureMatrix: Matrix by inject()

    /**
     * Set after the first fit, so that setImageDrawable keeps the current zoom and pan instead of
     * refitting.
     */
    private var matrixInitialized = false
    var longBitmap = false

    private var boundCheckerCache: BoundaryCalculator? = null
    /**
     * The first read builds the calculator through the overridable newBoundChecker and caches it,
     * so later reads reuse that one instance.
     */
    val boundChecker: BoundaryCalculator
        get() = boundCheckerCache ?: newBoundChecker.also { boundCheckerCache = it }
    open val newBoundChecker: BoundaryCalculator
        get() = get<DefaultBoundaryCalculator>()

    /**
     * Resolved again on every read rather than held in a field.
     */
    open val config: ScaleConfig
        get() = get()

    /**
     * Both animators receive this view as a parameter, so they can drive its matrix.
     */
    protected val slidingAnimation: FlingAnimator by inject { parametersOf(this) }
    private val zoomAnimation: ZoomAnimator by inject { parametersOf(this) }

    // 双指缩放手势检测
    protected val scaleGestureDetector: ScaleGestureDetector by inject { parametersOf(context, internalGesturesListener) }

    /**
     * 是否拦截TouchEvent
     */
    var shouldInterceptTouchEvent = false

    /**
     * Detector for double tap and fling
     */
    protected val gestureDetector: GestureDetector by inject {
            parametersOf(context, internalGesturesListener)
    }

    /**
     * One object serves both detectors. The lazy injections above only read it when a detector is
     * first used, which is after this field has been set.
     */
    internal val internalGesturesListener = InternalGestureListener()

    /**
     * The drawable's intrinsic bounds mapped through gestureMatrix, which gives where the image
     * currently sits in view coordinates. With no drawable the result is an empty rect at the
     * origin.
     */
    protected val zoomedRect: RectF
        get() {
            val rect = RectF()
            if (drawable == null) {
                return rect
            }
            rect.set(
                0f,
                0f,
                drawable.intrinsicWidth.toFloat(),
                drawable.intrinsicHeight.toFloat()
            )
            gestureMatrix.mapRect(rect)
            return rect
        }
    /**
     * Listener for scale end
     */
    var onScaleEndCallback: ((Float) -> Unit)? = null
    var onScalingCallback: ((Matrix) -> Unit)? = null
    var onInitialScaleEndCallback: ((Matrix) -> Unit)? = null

    /**
     * Waits until a drawable is set and the view has a width, fits the image once, then removes
     * itself so later layout passes leave the user's zoom alone.
     */
    private val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener =
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (drawable != null && width != 0) {
                    resizeBitmapToMatchView(drawable)
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        }
    /**
     * True until unregisterLayoutListener runs. While false, a refit keeps the existing
     * config.scale instead of replacing it with the new fit scale.
     */
    private var fitOnLayout = true

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        scaleType = ImageView.ScaleType.MATRIX
    }
    /**
     * Resets the matrix, centres the image, and scales it about the view centre to the fit scale.
     * For example, a 1080x1920 view with a 540x960 drawable and a fit scale of 2 gives dx=270 and
     * dy=480. After the translate the image spans 270..810 by 480..1440, and scaling by 2 about
     * (540,960) makes it fill 0..1080 by 0..1920.
     */
    private fun resizeBitmapToMatchView(drawable: Drawable) {
        Logger.logInfo(
            "GestureImageView", "resizeBitmapToMatchView: " +
                "width: $width, height:$height, " + "intrinsicWidth: ${drawable.intrinsicWidth}, " +
                "intrinsicHeight: ${drawable.intrinsicHeight}, isLongBitmap: $longBitmap"
        )
        val scale = boundChecker.getFitScale(
            ImageBoundState(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                width,
                height
            )
        )
        if (fitOnLayout) {
            config.scale = scale
        }
        gestureMatrix.reset()
        // Integer division, so odd sizes round down before the subtraction.
        val dx = width / 2 - drawable.intrinsicWidth / 2
        val dy = height / 2 - drawable.intrinsicHeight / 2

        // 长图以顶部为缩放中心
        if (longBitmap && (drawable.intrinsicHeight > drawable.intrinsicWidth)) {
            // Only the horizontal offset is applied, and scaling about the top centre keeps the
            // image's top edge at y=0.
            gestureMatrix.postTranslate(dx.toFloat(), 0f)
            gestureMatrix.postScale(config.scale, config.scale, width / 2f, 0f)
        } else {
            gestureMatrix.postTranslate(dx.toFloat(), dy.toFloat())
            gestureMatrix.postScale(
                config.scale,
                config.scale,
                width.toFloat() / 2,
                height.toFloat() / 2
            )
        }

        imageMatrix = gestureMatrix
        matrixInitialized = true
        // Posted, so listeners get the fitted matrix after the current message has finished.
        post { onInitialScaleEndCallback?.invoke(imageMatrix) }
    }

    /**
     * At or below mediumScale, the target becomes maxScale with the pivot at the tap. Otherwise
     * the target is the fit scale, with the negated top-left of the current image rect as the
     * pivot.
     */
    private fun handleDoubleTapZoom(event: MotionEvent) {
        if (currentZoomFactor <= config.mediumScale) {
            gestureState.translation = config.maxScale
            gestureState.lastPoint.set(event.x, event.y)
        } else {
            gestureState.translation = config.scale
            gestureState.lastPoint.set(-zoomedRect.left, -zoomedRect.top)
        }
        gestureState.scale = currentZoomFactor
    }
    /**
     * Only called when isZoomOutOfBounds is true. It picks the nearer limit as the target and the
     * view centre as the pivot.
     */
    private fun clampZoomToBounds() {
        if (currentZoomFactor < config.scale) {
            gestureState.translation = config.scale
        } else if (currentZoomFactor > config.maxScaleLimit) {
            gestureState.translation = config.maxScaleLimit
        }
        gestureState.lastPoint.set((width / 2).toFloat(), (height / 2).toFloat())
        gestureState.scale = currentZoomFactor
    }
    /**
     * scaleFactor is the change since the previous scale event. If the image is already below the
     * fit scale and the user keeps shrinking faster than minScale, the fixed scaleDecay about the
     * view centre is used instead of the finger focus.
     */
    private fun applyScaleGesture(detector: ScaleGestureDetector) {
        val factor = detector.scaleFactor
        // 低于初始缩放时继续缩小，改用固定缩放系数
        if (currentZoomFactor < config.scale && factor < config.minScale) {
            gestureState.translation = config.scaleDecay
            gestureState.lastPoint.set((width / 2).toFloat(), (height / 2).toFloat())
        } else {
            gestureState.translation = factor
            gestureState.lastPoint.set(detector.focusX, detector.focusY)
        }
    }

    /**
     * Applies one incremental step from applyScaleGesture directly, without animation.
     */
    private fun applyGestureScale() {
        gestureMatrix.postScale(
            gestureState.translation,
            gestureState.translation,
            gestureState.lastPoint.x,
            gestureState.lastPoint.y
        )
        imageMatrix = gestureMatrix
    }
    private fun startZoomAnimation() {
        zoomAnimation.animateTo(gestureState)
        imageMatrix = gestureMatrix
    }

    private fun finishZoomAnimation() {
        zoomAnimation.bounce(gestureState)
        imageMatrix = gestureMatrix
    }
    /**
     * The fit scale and maxScaleLimit are the allowed zoom range that a pinch must end inside.
     */
    private fun isZoomOutOfBounds(): Boolean =
        currentZoomFactor < config.scale || currentZoomFactor > config.maxScaleLimit

    /**
     * Zero movement is passed, so the calculator only returns the correction needed to pull the
     * image back into place. Scaling listeners are notified after the correction is applied.
     */
    private fun clampTranslation() {
        val offset = boundChecker.getCenterOffset(
            BoundaryState(
                zoomedRect,
                0f,
                0f,
                width,
                height
            )
        )
        gestureMatrix.postTranslate(offset.x, offset.y)
        imageMatrix = gestureMatrix
        onScalingCallback?.invoke(imageMatrix)
    }

    /**
     * Re-arms the one-shot fit: fitOnLayout is set again and the listener is re-added.
     */
    fun registerLayoutListener() {
        fitOnLayout = true
        viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    protected fun setOperatorScale(userOperate: Boolean) {
    }

    /**
     * When the number of fingers changes, the centroid jumps. Re-seeding downPoint keeps dragTo
     * from turning that jump into a move: with one finger at (100,100), a second finger at
     * (300,100) moves the centroid to (200,100), which would otherwise pan the image by 100px.
     */
    protected fun updateGestureCenter(
        pointerCount: Int,
        centerPoint: PointF
    ) {
        if (gestureState.gestureMode != pointerCount) {
            gestureState.downPoint.set(centerPoint.x, centerPoint.y)
        }
        gestureState.gestureMode = pointerCount
    }

    /**
     * Handle the given [scale] and perform translation to keep the gesture point in same place
     */
    override fun onScale2(scale: Float) {
        // Dividing by the current zoom turns the absolute target into a relative step. At zoom 2
        // with a target of 3, the step is 1.5, about lastPoint.
        gestureMatrix.postScale(
            scale / currentZoomFactor,
            scale / currentZoomFactor,
            gestureState.lastPoint.x,
            gestureState.lastPoint.y
        )
        clampTranslation()
        onScalingCallback?.invoke(imageMatrix)
    }

    /**
     * Moves the image by ([movementX], [movementY]) within bounds and returns whether it moved
     */
    override fun onDrag(movementX: Float, movementY: Float): Boolean {
        // The calculator may shorten or cancel the requested movement at the image edges. The
        // result is true when any movement remained.
        val offset = boundChecker.getEdgeOffset(
            BoundaryState(
                zoomedRect,
                movementX,
                movementY,
                width,
                height
            )
        )
        gestureMatrix.postTranslate(offset.x, offset.y)
        imageMatrix = gestureMatrix
        return offset.x != 0f || offset.y != 0f
    }

    /**
     * Dragging in onTouchEvent is allowed only when this returns true, which by default means
     * zoomed past the fit scale.
     */
    open fun isZoomedIn(zoomFactor: Float): Boolean {
        return zoomFactor > config.scale
    }

    open fun onScaleBeginHook() {
    }

    open fun onScaleEndHook() {
    }

    open fun isFlingEnabled(): Boolean {
        return true
    }

    open fun isDoubleTapZoomEnabled(): Boolean {
        return true
    }
    /**
     * Returns the current scale of this [GestureImageView]
     */
    val currentZoomFactor: Float
        get() {
            // MSCALE_X equals the zoom while the matrix holds only scale and translation, which is
            // all this class applies to it.
            val array = FloatArray(9)
            gestureMatrix.getValues(array)
            val zoomFactor = array[Matrix.MSCALE_X]
            return zoomFactor
        }

    /**
     * Triggers zoomIn/zoomOut on [GestureImageView] depending on its initial state and [isZoomOut] param.
     * Mimics the user double tap gesture, but without actual gesture.
     */
    fun autoZoom(isZoomOut: Boolean) {
        // At exactly the fit scale with zoom-in requested, the code plays a small bounce with a
        // factor of 1.2 about the centre instead of a full zoom.
        if (!isZoomOut && currentZoomFactor == config.scale) {
            gestureState.translation = 1.2f
            gestureState.lastPoint.set(
                width.toFloat() / 2,
                height.toFloat() / 2
            )
            gestureState.scale = 1.0f
            finishZoomAnimation()
        } else {
            Logger.logInfo(
                "GestureImageView",
                "autoZoom, getCurrentZoomFactor(): $currentZoomFactor"
            )
            // A one-sided test: any zoom at or below the fit scale, within 1e-6, targets maxScale,
            // and any larger zoom returns to the fit scale.
            if (currentZoomFactor - config.scale <= 1e-6) {
                gestureState.translation = config.maxScale
                gestureState.lastPoint.set(
                    width.toFloat() / 2,
                    height.toFloat() / 2
                )
            } else {
                gestureState.translation = config.scale
                gestureState.lastPoint.set(
                    width.toFloat() / 2,
                    height.toFloat() / 2
                )
            }
            gestureState.scale = currentZoomFactor
            startZoomAnimation()
            // Reports the target zoom, not the zoom at this moment, because the animation has only
            // just started.
            onScaleEndCallback?.invoke(gestureState.translation)
        }
    }
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unregisterLayoutListener()
    }

    /**
     * Every size change refits from scratch, which drops any zoom or pan the user applied.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        Logger.logInfo("GestureImageView", "onSizeChanged: $w $h $oldw $oldh")
        if (drawable == null) {
            return
        }
        resizeBitmapToMatchView(drawable)
        super.onSizeChanged(w, h, oldw, oldh)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // 如果需要拦截，则直接消费事件，不给手势处理
        if (shouldInterceptTouchEvent) {
            return true
        }
        if (drawable == null) {
            return true
        }
        // double tap event从onTouch返回true
        if (gestureDetector.onTouchEvent(event)) {
            return true
        }

        scaleGestureDetector.onTouchEvent(event)

        val gesturePointerCount = event.pointerCount
        val gestureCenterPoint = calculateCenterPoint(event)
        updateGestureCenter(gesturePointerCount, gestureCenterPoint)

        // action includes the pointer index for secondary pointers, so only the primary down,
        // move, up and cancel reach these branches.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A new touch stops any fling that is still running.
                slidingAnimation.cancel()
            }

            MotionEvent.ACTION_MOVE -> {
                if (isZoomedIn(currentZoomFactor)) {
                    dragTo(gestureCenterPoint)
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Resets the mode to 0, so the next touch always re-seeds downPoint in
                // updateGestureCenter.
                gestureState.gestureMode = 0
            }
        }
        return true
    }

    /**
     * The plain average of all pointer positions. A MotionEvent carries at least one pointer, so
     * the division is by at least 1.
     */
    fun calculateCenterPoint(event: MotionEvent): PointF {
        var centerX = 0f
        var centerY = 0f

        val pointerCount = event.pointerCount
        for (i in 0 until pointerCount) {
            centerX += event.getX(i)
            centerY += event.getY(i)
        }
        centerX /= pointerCount
        centerY /= pointerCount

        return PointF(centerX, centerY)
    }

    fun unregisterLayoutListener() {
        fitOnLayout = false
        viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
    }

    /**
     * Before the first layout (width 0), the fit is left to the layout listener or onSizeChanged.
     * Once a fit has happened, a new drawable reuses the existing matrix.
     */
    override fun setImageDrawable(drawable: Drawable?) {
        Logger.logInfo("GestureImageView", "setImageDrawable")
        super.setImageDrawable(drawable)
        if (width == 0 || this.drawable == null) {
            return
        }
        if (matrixInitialized) {
            imageMatrix = gestureMatrix
        } else {
            resizeBitmapToMatchView(this.drawable)
        }
    }

    /**
     * Perform the dragging of image to point [offset]
     */
    fun dragTo(offset: PointF) {
        // Moves by the centroid's change since the previous event, then stores the new centroid
        // for the next step, and then corrects the position into bounds.
        gestureMatrix.postTranslate(
            offset.x - gestureState.downPoint.x,
            offset.y - gestureState.downPoint.y
        )
        gestureState.downPoint.set(offset.x, offset.y)
        clampTranslation()
    }

    inner class InternalGestureListener :
        GestureDetector.SimpleOnGestureListener(),
        ScaleGestureDetector.OnScaleGestureListener {
        override fun onDoubleTap(event: MotionEvent): Boolean {
            Logger.logInfo("GestureImageView", "onDoubleTap")
            if (!isDoubleTapZoomEnabled()) {
                return true
            }
            handleDoubleTapZoom(event)
            startZoomAnimation()
            onScaleEndCallback?.invoke(gestureState.translation)
            return true
        }

        override fun onFling(
            event1: MotionEvent?,
            event2: MotionEvent?,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            // The velocities travel to the animator in currentPoint. The base implementation's
            // return value is passed back, so onTouchEvent still goes on to process the event.
            if (isFlingEnabled()) {
                gestureState.currentPoint.set(velocityX, velocityY)
                slidingAnimation.fling(gestureState)
            }
            return super.onFling(event1, event2, velocityX, velocityY)
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // Each scale event is applied immediately. Range limits are enforced only when the
            // pinch ends.
            applyScaleGesture(detector)
            applyGestureScale()
            onScalingCallback?.invoke(imageMatrix)
            return true
        }

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            Logger.logInfo("GestureImageView", "onScaleBegin")
            onScaleBeginHook()
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            Logger.logInfo("GestureImageView", "onScaleEnd")
            onScaleEndHook()
            setOperatorScale(true)
            // An in-range pinch keeps its zoom. An out-of-range one animates to the nearer limit.
            // Either way, listeners get the zoom at this moment, before any animation.
            if (isZoomOutOfBounds()) {
                clampZoomToBounds()
                startZoomAnimation()
            }
            onScaleEndCallback?.invoke(currentZoomFactor)
        }
    }
}
