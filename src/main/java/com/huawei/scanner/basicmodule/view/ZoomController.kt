/*
 * Pinch-zoom and one-finger pan of every child of a container, fed by the owner's touch handlers:
 * onTouchDown, then onPointerDown and onMove, then onUp or onCancel. One scale and one translation
 * are shared by all children, and applyTransform writes them to each child after every change.
 * Translation stays within the area the scaled content overflows, and a pinch below base size
 * springs back by animation when the gesture ends.
 */
package com.huawei.scanner.basicmodule.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import com.huawei.base.log.Logger
import kotlin.math.hypot

/**
 * 双指缩放及单指拖动控制器：对容器内的子视图做缩放和平移（以容器中心为缩放基点）
 *
 */
class ZoomController(private val container: ViewGroup) {
    /**
     * Distance in pixels a finger must move from its down point before canMove lets a pan at scale
     * above 1 begin.
     */
    private val touchSlop = ViewConfiguration.get(container.context).scaledTouchSlop
    private var zoomState = ZoomState.INIT
    private var scale = MIN_SCALE
    private var translateX = 0f
    private var translateY = 0f
    /**
     * Scale and finger spacing when the current pinch began; onMove multiplies startScale by the
     * present spacing over startDistance.
     */
    private var startScale = MIN_SCALE
    private var startDistance = 0f
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var lastPointerCount = 0
    private var animator: ValueAnimator? = null
    private var scaleCallback: ScaleCallback? = null

    fun setScaleCallback(callback: ScaleCallback?) {
        scaleCallback = callback
    }

    fun getScale(): Float = scale

    fun isAnimating(): Boolean = animator?.isRunning == true

    /**
     * 边界状态：first为水平方向，second为竖直方向。0未到边界，1已到右(下)边界，2已到左(上)边界
     */
    fun getBoundaryState(): Pair<Int, Int> {
        // At scale 1 both limits are 0, so a translation of 0 meets the first check in boundaryOf
        // and each axis reports 1.
        return Pair(boundaryOf(translateX, maxTranslateX()), boundaryOf(translateY, maxTranslateY()))
    }

    fun onTouchDown(event: MotionEvent) {
        zoomState = ZoomState.INIT
        downX = event.x
        downY = event.y
        lastX = event.x
        lastY = event.y
        lastPointerCount = 1
    }

    fun onPointerDown(event: MotionEvent) {
        if (event.pointerCount < 2) {
            return
        }
        // The pinch takes over from a running spring-back, so the animator stops writing scale and
        // translation.
        cancelAnimation()
        startDistance = distance(event)
        startScale = scale
        lastPointerCount = event.pointerCount
        // onZoomStart fires once per pinch, even when onMove re-bases the pinch after a change in
        // finger count.
        if (zoomState != ZoomState.ZOOM) {
            zoomState = ZoomState.ZOOM
            scaleCallback?.onZoomStart()
        }
    }

    /**
     * 双指，或已放大时单指移动超过触摸阈值，由控制器处理
     */
    fun canMove(event: MotionEvent): Boolean {
        return event.pointerCount >= 2 || zoomState != ZoomState.INIT
                || scale > MIN_SCALE && hypot(event.x - downX, event.y - downY) > touchSlop
    }

    fun onMove(event: MotionEvent) {
        if (event.pointerCount != lastPointerCount) {
            // 手指数变化时只记录新位置，避免跳动
            if (event.pointerCount >= 2) {
                onPointerDown(event)
            }
            lastPointerCount = event.pointerCount
            lastX = event.x
            lastY = event.y
            return
        }
        // A startDistance of 0, from two fingers at one point, would divide by zero, so such a
        // move falls through to the pan branch.
        if (event.pointerCount >= 2 && startDistance > 0f) {
            // Pinching may shrink to 0.5 and grow to 4; anything below 1 springs back in
            // finishGesture.
            val newScale = (startScale * distance(event) / startDistance).coerceIn(MIN_SCALE * SHRINK_RATIO, MAX_SCALE)
            val focusX = (event.getX(0) + event.getX(1)) / 2 - container.width / 2f
            val focusY = (event.getY(0) + event.getY(1)) / 2 - container.height / 2f
            // 保持双指中点下的内容不动
            translateX = focusX - (focusX - translateX) * newScale / scale
            translateY = focusY - (focusY - translateY) * newScale / scale
            scale = newScale
        } else if (scale > MIN_SCALE) {
            // MOVE keeps canMove true for the rest of the gesture, even if the finger returns
            // inside the slop.
            if (zoomState == ZoomState.INIT) {
                zoomState = ZoomState.MOVE
            }
            translateX += event.x - lastX
            translateY += event.y - lastY
        }
        lastX = event.x
        lastY = event.y
        // Runs after every step, so shrinking also pulls the translation in; below scale 1 both
        // limits are 0.
        clampTranslation()
        applyTransform()
    }

    fun onUp() {
        finishGesture()
    }

    fun onCancel() {
        finishGesture()
    }

    /**
     * 立即恢复原始大小和位置
     */
    fun reset() {
        cancelAnimation()
        zoomState = ZoomState.INIT
        scale = MIN_SCALE
        translateX = 0f
        translateY = 0f
        applyTransform()
    }

    /**
     * 以动画恢复原始大小和位置；每帧回调onUpdate，结束时回调onEnd
     */
    fun startResetAnimation(onUpdate: () -> Unit, onEnd: () -> Unit) {
        animateTo(MIN_SCALE, 0f, 0f, onUpdate, onEnd)
    }

    private fun finishGesture() {
        val wasZooming = zoomState == ZoomState.ZOOM
        zoomState = ZoomState.INIT
        lastPointerCount = 0
        // Only a shrunk result animates back; a zoom between 1 and 4 stays where it is.
        if (scale < MIN_SCALE) {
            animateTo(MIN_SCALE, 0f, 0f, {}, {})
        }
        if (wasZooming) {
            scaleCallback?.onZoomEnd()
        }
    }

    private fun animateTo(toScale: Float, toX: Float, toY: Float, onUpdate: () -> Unit, onEnd: () -> Unit) {
        cancelAnimation()
        val fromScale = scale
        val fromX = translateX
        val fromY = translateY
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = ANIMATION_DURATION
            addUpdateListener {
                val fraction = it.animatedValue as Float
                scale = fromScale + (toScale - fromScale) * fraction
                translateX = fromX + (toX - fromX) * fraction
                translateY = fromY + (toY - fromY) * fraction
                applyTransform()
                onUpdate()
            }
            // ValueAnimator also calls onAnimationEnd after cancel, so onEnd runs as well when a
            // pinch or reset interrupts the animation.
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onEnd()
                }
            })
            start()
        }
    }

    private fun cancelAnimation() {
        animator?.let {
            if (it.isRunning) {
                Logger.logInfo(TAG, "cancel zoom animation")
                it.cancel()
            }
        }
    }

    private fun applyTransform() {
        for (i in 0 until container.childCount) {
            container.getChildAt(i).run {
                scaleX = scale
                scaleY = scale
                translationX = translateX
                translationY = translateY
            }
        }
    }

    private fun clampTranslation() {
        translateX = translateX.coerceIn(-maxTranslateX(), maxTranslateX())
        translateY = translateY.coerceIn(-maxTranslateY(), maxTranslateY())
    }

    /**
     * Half the container size times the extra scale: width 1000 at scale 2 allows ±500; at scale 1
     * or below the limit is 0.
     */
    private fun maxTranslateX(): Float = (container.width / 2f * (scale - MIN_SCALE)).coerceAtLeast(0f)

    private fun maxTranslateY(): Float = (container.height / 2f * (scale - MIN_SCALE)).coerceAtLeast(0f)

    private fun boundaryOf(translate: Float, max: Float): Int {
        return when {
            translate <= -max + EDGE_TOLERANCE -> BOUNDARY_END
            translate >= max - EDGE_TOLERANCE -> BOUNDARY_START
            else -> BOUNDARY_NONE
        }
    }

    private fun distance(event: MotionEvent): Float {
        return hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1))
    }

    companion object {
        private const val TAG = "ZoomController"
        private const val MIN_SCALE = 1.0f
        private const val MAX_SCALE = 4.0f
        private const val SHRINK_RATIO = 0.5f
        private const val ANIMATION_DURATION = 200L
        private const val EDGE_TOLERANCE = 1f
        private const val BOUNDARY_NONE = 0
        private const val BOUNDARY_END = 1
        private const val BOUNDARY_START = 2
    }
}
