/*
 * Forwards bubble widget events to BasicReporter as common events on the app context. trackEvent
 * reports on every call, trackExit reports only for one motion value, and trackShow reports at
 * most once per instance by checking and setting a flag.
 */
package com.huawei.scanner.swingcamera.bubble

import com.huawei.bubblewidget.EventReporter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.koin.core.component.KoinComponent

public class SwingCameraBubbleAnalyticsListener : EventReporter, KoinComponent {
    private var startReported: Boolean = false

    override fun trackEvent(packageAndActivityName: String, sessionId: String) {
        BasicReporter.reportCommonEvent(BaseAppUtil.getAppContext(), 4028)
    }

    override fun trackExit(motion: String, packageName: String) {
        // Any other motion value is ignored and nothing is reported.
        if (motion == "2") {
            BasicReporter.reportCommonEvent(BaseAppUtil.getAppContext(), 4030)
        }
    }

    // The show event is reported only once
    override fun trackShow(packageAndActivityName: String) {
        if (startReported) {
            return
        }
        BasicReporter.reportCommonEvent(BaseAppUtil.getAppContext(), 4026)
        startReported = true
    }
}
