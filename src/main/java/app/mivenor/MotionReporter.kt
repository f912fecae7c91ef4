/*
 * Sends motion events under event id 2100. Each event is a JSON object with a fixed motion value
 * and the caller's version code under app_ver.
 */
package app.mivenor

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

/**
 * 说明：动作事件上报
 * <p>
 */
class MotionReporter {

    /**
     * The two methods differ only in the motion string, which is "later" here and "appear" in
     * reportAppear.
     */
    fun reportLater(destVersionCode: String) {
        val context = BaseAppUtil.getAppContext()
        val json = JSONObject().apply {
            put("motion", "later")
            put("app_ver", destVersionCode)
        }

        BasicReporter.reportEventWithJson(context, 2100, json)
    }

    fun reportAppear(destVersionCode: String) {
        val context = BaseAppUtil.getAppContext()
        val json = JSONObject().apply {
            put("motion", "appear")
            put("app_ver", destVersionCode)
        }

        BasicReporter.reportEventWithJson(context, 2100, json)
    }

}
