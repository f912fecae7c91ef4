/*
 * Sends scan-mode analytics events, holding a mode name set through setModeName and adding it as
 * scanMode to every payload. setModeName must run before any report method, because modeName is
 * lateinit and reading it earlier throws UninitializedPropertyAccessException.
 */
package com.huawei.scanner.cropmodule.report

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject
import org.koin.core.component.KoinComponent

/**
 * 扫描模式埋点上报
 *
 */
class ScanModeReporter : KoinComponent {
    private lateinit var modeName: String

    private fun createReportJson(): JSONObject {
        val params = JSONObject()
        params.put("scanMode", modeName)

        return params
    }

    private fun report(eventId: Int, params: JSONObject?) {
        // A null payload sends the bare event id; all public methods here pass a JSON object.
        if (params == null) {
            BasicReporter.reportEvent(BaseAppUtil.getAppContext(), eventId)
        } else {
            BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), eventId, params)
        }
    }

    fun reportEvent415(){
        report(415,createReportJson())
    }

    fun reportEvent413(){
        report(413,createReportJson())
    }

    fun reportEvent414() {
        report(414, createReportJson())
    }

    fun reportApproach(isIcon: Boolean) {
        val params = JSONObject()
        // true is sent as icon and false as gesture, under event 412.
        params.put("approach", if (isIcon) "icon" else "gesture")
        params.put("scanMode", modeName)
        report(412, params)
    }

    fun setModeName(mode: String) {
        this.modeName = mode
    }
}
