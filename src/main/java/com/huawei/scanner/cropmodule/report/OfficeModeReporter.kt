/*
 * Sends analytics events through BasicReporter with the app context, each carrying the caller's
 * scan mode under the key scanMode. The class keeps no state, so every call must pass the mode.
 * Event numbers 413 and 414 match those that ScanModeReporter sends, but ScanModeReporter stores
 * its mode instead.
 */
package com.huawei.scanner.cropmodule.report

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

class OfficeModeReporter {
    fun reportEvent413(officeMode: String) {
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), 413,
            JSONObject().apply {
                put("scanMode", officeMode)
            })
    }

    fun reportEvent414(officeMode: String) {
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), 414,
            JSONObject().apply {
                put("scanMode", officeMode)
            })
    }

    /**
     * 上报图片来源
     */
    fun reportPicSource(picSource: String, officeMode: String) {
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), 410,
            JSONObject().apply {
                // The angle is always sent as the fixed string 90, whatever the picture source.
                put("angle", "90")
                put("mode", picSource)
                put("scanMode", officeMode)
            })
    }

    fun reportApproach(approach: String, officeMode: String) {
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), 412,
            JSONObject().apply {
                put("approach", approach)
                put("scanMode", officeMode)
            })
    }
}
