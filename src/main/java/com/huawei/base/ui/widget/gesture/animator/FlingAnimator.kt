/*
 * Plays a fling as a 3-second animation from 0 to 1. Each tick calls onDrag with a stored per-tick
 * velocity and then shrinks that velocity by 10%. fling seeds the velocity from the gesture
 * state's currentPoint, divided by 60, and restarts the animator. The update callback stops the
 * run early once onDrag returns false or the speed drops below 1.
 */
package com.huawei.base.ui.widget.gesture.animator

import android.animation.ValueAnimator
import com.huawei.base.ui.widget.gesture.state.GestureState
import com.huawei.base.ui.widget.gestureimageview.view.GestureCallback
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import kotlin.math.sqrt

/**
 * 图像惯性滚动动画
 */
class FlingAnimator(private val gestureView: GestureCallback) : KoinComponent, ValueAnimator.AnimatorUpdateListener {
    private val animator: ValueAnimator = get()
    private val velocity: FloatArray = FloatArray(2)

    init {
        animator.setFloatValues(0f, 1f)
        animator.duration = 3000
        animator.addUpdateListener(this)
    }

    private fun velocityMagnitude(): Float {
        return sqrt(velocity[0] * velocity[0] + velocity[1] * velocity[1])
    }

    fun fling(gestureState: GestureState) {
        if (animator.isRunning) {
            animator.cancel()
        }
        val velocityX: Float = gestureState.currentPoint.x
        val velocityY: Float = gestureState.currentPoint.y
        // For example, a currentPoint of (1200, 0) gives a first step of 20 along x and 0 along y.
        velocity[0] = velocityX / 60
        velocity[1] = velocityY / 60
        animator.start()
    }

    fun cancel() {
        animator.cancel()
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val apply: Boolean = gestureView.onDrag(velocity[0], velocity[1])
        // 手指移动速度不断减小
        velocity[0] *= 0.9f
        velocity[1] *= 0.9f
        // Starting from 20, the step after k ticks is 20 × 0.9^k, which falls below 1 at k = 29.
        // So onDrag runs 29 times unless it refuses earlier, and the 3000 ms duration only acts as
        // an upper bound.
        if (!apply || velocityMagnitude() < 1f) {
            animator.cancel()
        }
    }
}
