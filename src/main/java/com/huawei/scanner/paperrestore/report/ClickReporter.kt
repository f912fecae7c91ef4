/*
 * Sends paper restore click events. Each public method wraps its argument in a one-key JSON
 * object, under "motion" or "button", and forwards it with its own event id.
 */
package com.huawei.scanner.paperrestore.report

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

class ClickReporter {
    fun reportMotion(motion: String) {
        val objJson = JSONObject()
        objJson.put("motion", motion)
        reportEvent(442, objJson)
    }

    fun reportButton(button: String) {
        val objJson = JSONObject()
        objJson.put("button", button)
        reportEvent(443, objJson)
    }

    /**
     * Sends through reportCommonWithJson with the app context. No session id is added here.
     */
    private fun reportEvent(eventId: Int, objJson: JSONObject) {
        BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(), eventId, objJson)
    }
}
