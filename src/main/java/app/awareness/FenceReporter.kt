/*
 * Builds a JSON event holding a fence result, a coarse fence type and the current session ID, and
 * sends it through BasicReporter with the application context and the code 3078.
 */
package app.awareness

import com.huawei.base.report.SessionHolder
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject
import org.koin.core.component.KoinComponent

class FenceReporter : KoinComponent {
    fun reportFenceEvent(result: Boolean, type: String) {
        // Any type other than express_bubble, including an empty or unknown one, is reported as
        // synovo.
        val fenceType =
                if (type == "express_bubble") {
                    "express"
                }
                else {
                    "synovo"
                }
        // The keys are fence_type, result and sessionID, and the session ID is fetched again on
        // every call rather than cached.
        val reportInfo = JSONObject()
                .put("fence_type", fenceType)
                .put("result", result)
                .put("sessionID", SessionHolder.getSessionId())
        BasicReporter.reportEventWithJson(BaseAppUtil.getContext(), 3078, reportInfo)
    }
}
