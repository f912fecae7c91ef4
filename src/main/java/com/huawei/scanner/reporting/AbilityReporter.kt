/*
 * Sends two kinds of ability telemetry, an error code or a duration, each tagged with a business
 * type. Both methods put two string fields in a new JSONObject and pass it to
 * BasicReporter.reportCommonWithJson, but only when the current context belongs to one specific
 * app package and DeviceConfig.isOptbPreset() is true.
 */
package com.huawei.scanner.reporting

import com.huawei.base.util.isAppPackage
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common2.DeviceConfig
import org.json.JSONObject
import org.koin.core.component.KoinComponent

class AbilityReporter : KoinComponent {

    /**
     * 上报异常
     *
     * @param type 业务类型
     * @param errorCode 错误码
     */
    fun reportError(type: String, errorCode: String) {
        // reportCommonWithJson has no preset check of its own, so this condition is the only thing
        // that keeps the event from being sent on other packages or devices.
        if (BaseAppUtil.getContext().isAppPackage("com.huawei.scanner") && DeviceConfig.isOptbPreset()) {
            val eventMap = JSONObject()
            eventMap.put("businessAbilityName", type)
            eventMap.put("errorCode", errorCode)
            BasicReporter.reportCommonWithJson(
                BaseAppUtil.getContext(), 2999, eventMap
            )
        }
    }

    /**
     * 上报耗时信息
     *
     * @param type 业务类型
     * @param duration 耗时
     */
    fun reportDuration(type: String, duration: Long) {
        if (BaseAppUtil.getContext().isAppPackage("com.huawei.scanner") && DeviceConfig.isOptbPreset()) {
            val eventMap = JSONObject()
            eventMap.put("businessAbilityName", type)
            // The duration is sent as a string, so 1500L becomes "1500".
            eventMap.put("businessTime", duration.toString())
            BasicReporter.reportCommonWithJson(
                BaseAppUtil.getContext(), 2998, eventMap
            )
        }
    }
}
