/*
 * Reports a success or failure outcome as one event, with a JSON object that holds a single
 * "result" field, through BasicReporter using the application context.
 */
package d.b.report

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

class ReportHelper {
    fun reportResult(isSuccess: Boolean) {
        val result = if (isSuccess) "success" else "failure"
        val context = BaseAppUtil.getAppContext()
        val eventData = JSONObject()
        eventData.put("result", result)
        val event = 553
        BasicReporter.reportEventWithJson(context, event, eventData)
    }
}
