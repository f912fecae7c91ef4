/*
 * Sends scan start and stop events through BasicReporter, tagged with the mode fixed at
 * construction. Each event's JSON object carries only that mode.
 */
package com.huawei.scanner.doccommon.report

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

class ScanModeReporter(private val mode: String) {
    private fun report(eventId: Int, data: JSONObject) {
        BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(), eventId, data)
    }

    fun reportScanStart() {
        report(476,
            JSONObject().apply {
                put("scanMode", mode)
            }
        )
    }

    fun reportScanStop() {
        report(475,
            JSONObject().apply {
                put("scanMode", mode)
            }
        )
    }
}
