/*
 * Listens to a bubble's enter or exit animation: every callback logs, and only the end callback
 * acts, by hiding the FloatLayout and telling the presenter to hide.
 */
package com.huawei.bubblewidget

import android.animation.Animator
import android.view.View
import com.huawei.base.log.Logger
import com.huawei.bubblewidget.di.BubbleStrings
import org.koin.core.component.KoinComponent

internal class BubbleEnterExitListener(
    private val bubbleView: FloatLayout, private val presenter: BubblePresenter, private val koinNames: BubbleStrings
) : Animator.AnimatorListener, KoinComponent {
    override fun onAnimationCancel(animator: Animator?) {
        Logger.logInfo(Companion.TAG, "onAnimationCancel")
    }

    override fun onAnimationEnd(animator: Animator?) {
        Logger.logInfo(Companion.TAG, "onAnimationEnd")
        // When subtitle equals this name the view is left as it is; otherwise it becomes GONE and
        // presenter.hide() runs, which in BubblePresenterImpl also stops a Service host.
        if (koinNames.subtitle != "SwingCameraBubbleWidgetAccessDelegate") {
            bubbleView.visibility = View.GONE
            presenter.hide()
        }
    }

    override fun onAnimationRepeat(animator: Animator?) {
        Logger.logInfo(Companion.TAG, "onAnimationRepeat")
    }

    override fun onAnimationStart(animator: Animator?) {
        Logger.logInfo(Companion.TAG, "onAnimationStart")
    }

    companion object {
        private const val TAG = "BubbleEnterExitAnimListener"
    }
}
