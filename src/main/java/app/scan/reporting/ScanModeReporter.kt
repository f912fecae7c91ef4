/*
 * Sends analytics events tagged with the mode name given at construction, each through
 * BasicReporter with the app context. A motion event carries the mode and the motion string, and
 * an exit event carries only the mode.
 */
package app.scan.reporting

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

/**
 * 扫描模式上报器。
 *
 * 上报带有扫描模式信息的事件。
 */
class ScanModeReporter(private val modeName: String) {
    private fun reportEvent(eventId: Int, json: JSONObject) {
        BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(), eventId, json)
    }

    fun reportMotion(motion: String) = reportEvent(
        460,
        JSONObject().apply {
            put("scanMode", modeName)
            put("motion", motion)
        }
    )

    fun reportExit() = reportEvent(
        471,
        JSONObject().apply {
            put("scanMode", modeName)
        }
    )
}
