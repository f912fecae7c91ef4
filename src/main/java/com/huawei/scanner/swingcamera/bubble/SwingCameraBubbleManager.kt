/*
 * Manages the lifecycle of one bubble. initBubble builds a presenter and a view from the two
 * factories using one shared key object, links them and configures the presenter. showBubble then
 * installs the click handler, updateBubbleState forwards state, and hideBubble hides the bubble
 * and drops both references. isBubbleShowing is true from initBubble until hideBubble. The
 * lateinit fields must be assigned before they are used. Calls made before initBubble or after
 * hideBubble do nothing because of the null-safe calls.
 */
package com.huawei.scanner.swingcamera.bubble

import android.content.Context
import com.huawei.bubblewidget.BubbleClickHandler
import com.huawei.bubblewidget.BubblePresenter
import com.huawei.bubblewidget.BubbleView
import com.huawei.bubblewidget.CallbackHost
import com.huawei.bubblewidget.di.BubbleWidgetCreator
import com.huawei.bubblewidget.di.HeadWidgetCreator
import com.huawei.scanner.swingcamera.analyzer.SwingCameraBubbleKeys
import com.huawei.scanner.swingcamera.soundandvibrate.VibrationHelper
import com.huawei.scanner.swingrecorder.SwingRecorder
import org.koin.core.component.KoinComponent

public class SwingCameraBubbleManager : KoinComponent {
    private var bubbleWidget: BubblePresenter? = null

    public lateinit var bubbleWidgetPresentFactory: HeadWidgetCreator

    public lateinit var bubbleWidgetViewFactory: BubbleWidgetCreator
    private var bubbleOverlay: BubbleView? = null

    public lateinit var bubbleClickHandler: BubbleClickHandler

    public lateinit var soundAndVibrateHelper: VibrationHelper
    /**
     * This flag is never reset, so the hide vibration plays at most once per manager, even across
     * hideBubble and a new initBubble.
     */
    private var feedbackPlayed: Boolean = false

    private fun setupBubble(onHideEnd: () -> Unit) {
        val bubbleView = bubbleOverlay
        if (bubbleView != null) {
            bubbleWidget?.setView(bubbleView)
        }
        bubbleWidget?.setFocusable(false)
        bubbleWidget?.setDraggable(false)
        bubbleWidget?.setExpanded(true)
        bubbleWidget?.runOnShowEnd {
            SwingRecorder.onUserClick()
            soundAndVibrateHelper.playNoticeVibration()
        }
        bubbleWidget?.runOnHideEnd(onHideEnd)
    }

    private fun attachBubbleToWidget() {
        val bubblePresenter = bubbleWidget
        val bubbleView = bubbleOverlay
        // A null from either factory leaves the view without a presenter.
        if (bubblePresenter == null || bubbleView == null) {
            return
        }
        bubbleView.setPresenter(bubblePresenter)
    }

    public fun hideBubble() {
        bubbleWidget?.hide()
        // Clearing the presenter makes isBubbleShowing return false until initBubble runs again.
        bubbleWidget = null
        bubbleOverlay = null
    }

    public fun initBubble(context: Context, bubbleHideWork: () -> Unit) {
        val bubbleKeys = SwingCameraBubbleKeys()
        bubbleWidget = bubbleWidgetPresentFactory.createHeadWidget(context, bubbleKeys)
        bubbleOverlay = bubbleWidgetViewFactory.createBubbleWidget(context, bubbleKeys)
        attachBubbleToWidget()
        setupBubble(bubbleHideWork)
    }

    public fun isBubbleShowing(): Boolean {
        return bubbleWidget != null
    }

    // Plays the vibration once, the first time the bubble is not showing
    private fun playHideFeedback(isShowing: Boolean) {
        if (isShowing || feedbackPlayed) {
            return
        }
        feedbackPlayed = true
        soundAndVibrateHelper.playNoticeVibration()
    }

    /**
     * This only has an effect when the click handler also implements CallbackHost; otherwise the
     * job is dropped.
     */
    public fun setHandleJob(handleJob: () -> Unit) {
        (bubbleClickHandler as? CallbackHost)?.setOnHideCallback(handleJob)
    }

    public fun showBubble(context: Context) {
        bubbleWidget?.let {
            it.setClickHandler(bubbleClickHandler)
            it.packageAndActivityName = context.packageName
            it.setFocusable(true)
        }
    }

    public fun showKnockHint() {
        bubbleWidget?.click("knock")
    }

    public fun updateBubbleState(state: Int, isShowing: Boolean) {
        bubbleWidget?.show(state, isShowing)
        // For example, the first call with isShowing false vibrates, and later calls do not.
        playHideFeedback(isShowing)
    }
}
