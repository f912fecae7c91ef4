/*
 * Builds the bubble's entry and exit animations, using ENTER_DURATION for every fade-in and
 * scale-in. The timed animator chains a fade-in and a fade-out in one AnimatorSet and, when the
 * content frame exists, attaches an exit listener resolved from Koin; the two min methods start
 * their animation at once through the view's own animator.
 */
package com.huawei.bubblewidget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.huawei.base.log.Logger
import com.huawei.bubblewidget.di.BubbleStrings
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * Builds the bubble's animations: a limited bubble fades in, stays for its display time and
 * fades out; a dismissible one only animates in and stays until it is closed.
 */
internal class BubbleAnimator(
    private val koinNames: BubbleStrings,
    private val sourcePackage: String
) : KoinComponent {

    fun getLimitBubbleAnimator(context: Context, view: FloatLayout, config: BubbleConfig, api: Int): AnimatorSet {
        Logger.logInfo(TAG, "limit animator for type $api, expanded: ${config.isExpanded}")
        val enter = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f).setDuration(ENTER_DURATION)
        val exit = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f).setDuration(EXIT_DURATION)
        // The delay counts from the end of the fade-in, since the set plays the two in order:
        // fade-in 250 ms, shown 5000 ms, fade-out 250 ms, 5500 ms in all.
        exit.startDelay = DISPLAY_DURATION
        // Without a bubble_content frame no exit listener is added.
        view.findViewById<FrameLayout>(R.id.bubble_content)?.let {
            exit.addListener(get<BubbleExitAnimatorListener> { parametersOf(it, koinNames, sourcePackage) })
        }
        return AnimatorSet().apply { playSequentially(enter, exit) }
    }

    fun setMinWindowAnimation(context: Context, view: FloatLayout) {
        view.alpha = 0f
        view.animate().alpha(1f).setDuration(ENTER_DURATION).start()
    }

    fun setMinViewAnimation(context: Context, view: FrameLayout) {
        view.scaleX = MIN_SCALE
        view.scaleY = MIN_SCALE
        view.animate().scaleX(1f).scaleY(1f).setDuration(ENTER_DURATION).start()
    }

    companion object {
        private const val TAG = "BubbleAnimator"
        private const val ENTER_DURATION = 250L
        private const val EXIT_DURATION = 250L
        private const val DISPLAY_DURATION = 5000L
        private const val MIN_SCALE = 0.8f
    }
}
