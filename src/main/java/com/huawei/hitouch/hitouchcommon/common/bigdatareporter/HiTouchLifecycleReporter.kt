/*
 * Sends background and foreground events as JSON through BasicReporter under report IDs 615 and
 * 616. Three public flags make the two methods alternate: a pause reports only after a resume, and
 * a resume reports only after a pause. Repeated calls of the same method report once.
 */
package com.huawei.hitouch.hitouchcommon.common.bigdatareporter

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

/**
 * 用户没有离开Activity，Activity的执行流程只执行onPause()和onResume()
 */
class HiTouchLifecycleReporter {

    companion object {
        private const val EXIT_TO_BACKGROUND_REPORT_ID = 615
        private const val ENTER_TO_FOREGROUND_REPORT_ID = 616
    }

    var hasPaused = false
    var hasResumed = false
    var isChangeStatus = false

    fun reportPauseActivityButNotExit(currentMode: String) {
        if (hasPaused) {
            BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(), EXIT_TO_BACKGROUND_REPORT_ID,
                    JSONObject().apply {
                        put("scanMode", currentMode)
                        put("time", System.currentTimeMillis().toString())
                    })
        }
        // Cleared even when nothing was reported, so a second pause in a row stays silent.
        hasPaused = false
        isChangeStatus = true
    }

    fun reportResumeActivityButNotCreate() {
        // The very first resume sees hasResumed false, so it only arms the flags and reports
        // nothing.
        if (hasResumed && isChangeStatus) {
            BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(), ENTER_TO_FOREGROUND_REPORT_ID,
                    JSONObject().apply {
                        put("time", System.currentTimeMillis().toString())
                    })
        }
        hasResumed = true
        hasPaused = true
        isChangeStatus = false
    }
}
