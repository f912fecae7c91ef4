/*
 * Animates a float from the gesture state's scale to its translation over 200 ms with
 * deceleration, and hands each frame's value to onScale2. animateTo plays the run once, while
 * bounce plays it forward and then back. Both cancel a running animation first, so only one
 * sequence drives the view at a time.
 */
package com.huawei.base.ui.widget.gesture.animator

import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator
import com.huawei.base.ui.widget.gesture.state.GestureState
import com.huawei.base.ui.widget.gestureimageview.view.GestureCallback
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * 缩放动画
 */
class ZoomAnimator(private val view: GestureCallback) : KoinComponent, ValueAnimator.AnimatorUpdateListener {
    private val animator: ValueAnimator = get()
    init {
        animator.duration = 200
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener(this)
    }

    fun animateTo(gestureState: GestureState) {
        // bounce leaves repeatCount at 1, so resetting it here keeps a later animateTo from also
        // playing in reverse.
        animator.repeatCount = 0
        if (animator.isRunning) {
            animator.cancel()
        }
        animator.setFloatValues(gestureState.scale, gestureState.translation)
        animator.start()
    }

    fun bounce(gestureState: GestureState) {
        if (animator.isRunning) {
            animator.cancel()
        }
        animator.setFloatValues(gestureState.scale, gestureState.translation)
        animator.repeatCount = 1
        animator.repeatMode = ValueAnimator.REVERSE
        animator.start()
    }
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The cast holds because setFloatValues is the only way values are supplied to this
        // animator.
        view.onScale2(animation.animatedValue as Float)
    }
}
