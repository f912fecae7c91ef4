/*
 * Handles the first bubble click per instance and ignores the rest. The click is tracked through
 * the injected widget reporter unless it is a knock, then passed to swingCameraReporter. A sound
 * plays, and the callback stored by setOnHideCallback runs last if one was set.
 * swingCameraReporter is lateinit, so it must be assigned before the first click or the access
 * throws.
 */
package com.huawei.scanner.swingcamera.bubble

import android.content.Context
import com.huawei.bubblewidget.BubbleClickHandler
import com.huawei.bubblewidget.CallbackHost
import com.huawei.bubblewidget.EventReporter
import com.huawei.scanner.sound.SoundPoolPlayer
import com.huawei.scanner.swingcamera.report.ReportApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

public class SwingCameraBubbleClickHandler : BubbleClickHandler, CallbackHost, KoinComponent {
    /**
     * Resolved lazily from Koin by this qualifier on first use.
     */
    private val bubbleWidget: EventReporter by inject(named("SwingCameraBubbleWidgetReporter"))
    private var clickHandled: Boolean = false
    private var handleJobWhenClick: (() -> Unit)? = null

    public lateinit var swingCameraReporter: ReportApi

    override fun onBubbleClick(context: Context, packageAndActivityName: String, clickMethod: String) {
        // Only the first click on the bubble is handled
        if (clickHandled) {
            return
        }
        // Set before any reporting, so later clicks still return early even if one of the steps
        // below throws.
        clickHandled = true
        if (clickMethod != "knock") {
            bubbleWidget.trackEvent("", "")
        }
        swingCameraReporter.reportAction(clickMethod)
        SoundPoolPlayer.play(context, 1)
        // Copied to a local so a missing callback simply ends the click after the sound.
        val function0 = handleJobWhenClick
        if (function0 == null) {
            return
        }
        function0.invoke()
    }

    override fun setOnHideCallback(handleJobWhenClick: () -> Unit) {
        this.handleJobWhenClick = handleJobWhenClick
    }
}
