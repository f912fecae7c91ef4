/*
 * Reacts to the start of a bubble's exit animation by making the bubble unclickable and reporting
 * the exit; the other callbacks only log.
 */
package com.huawei.bubblewidget

import android.animation.Animator
import android.widget.FrameLayout
import com.huawei.base.log.Logger
import com.huawei.bubblewidget.di.BubbleStrings
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.qualifier.named

internal class BubbleExitAnimatorListener(
    private val bubbleView: FrameLayout,
    private val koinNames: BubbleStrings?,
    private val sourcePackage: String?
) : Animator.AnimatorListener, KoinComponent {
    override fun onAnimationCancel(animator: Animator?) {
        Logger.logInfo(TAG, "onAnimationCancel")
    }

    override fun onAnimationEnd(animator: Animator?) {
        Logger.logInfo(TAG, "onAnimationEnd")
    }

    override fun onAnimationRepeat(animator: Animator?) {
        Logger.logInfo(TAG, "onAnimationRepeat")
    }

    override fun onAnimationStart(animator: Animator?) {
        Logger.logInfo(TAG, "onAnimationStart")
        // Turned off at the start so that taps during the exit animation are ignored.
        bubbleView.isClickable = false
        // With null names no exit is reported; otherwise the EventReporter named by title is
        // looked up again on each start, and a missing source package is sent as an empty string.
        koinNames?.let {
            get<EventReporter>(named(it.title)).trackExit("1", sourcePackage ?: "")
        }
    }

    companion object {
        private const val TAG = "BubbleExitAnimatorListener"
    }
}
