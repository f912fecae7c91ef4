/*
 * Sends two analytics events, 4040 for a scanned code type and 4043 for a code-type click, each as
 * JSON holding the shared source value and the given code type.
 */
package com.huawei.scanner.paymodule.report

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

object CodeTypeReporter {

    /**
     * Shared by both events and read at send time, so it must be set before reporting.
     */
    var source = ""

    @JvmStatic
    fun reportScanCodeType(codeType: String) {
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), 4040, JSONObject().apply {
            put("source", source)
            put("codeType", codeType)
        })
    }

    fun reportCodeTypeClick(codeType: String) {
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), 4043, JSONObject().apply {
            put("source", source)
            put("codeType", codeType)
        })
    }

}
