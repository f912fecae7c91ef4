/*
 * Sends miscellaneous paper restore events: a fixed "main" source marker and a picture count. Each
 * is a one-key JSON object forwarded with its own event id.
 */
package com.huawei.scanner.paperrestore.report

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

class MiscReporter {
    fun reportMainSource() {
        val objJson = JSONObject()
        objJson.put("source", "main")
        reportEvent(438, objJson)
    }

    fun reportCount(picCount: Int) {
        val objJson = JSONObject()
        // The count is sent as a string. For example, 3 is stored as "3".
        objJson.put("num", picCount.toString())
        reportEvent(457, objJson)
    }

    private fun reportEvent(eventId: Int, objJson: JSONObject) {
        BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(), eventId, objJson)
    }
}
