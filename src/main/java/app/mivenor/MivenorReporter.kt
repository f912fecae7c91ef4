/*
 * Sends one Mivenor record as a JSON event with id 4018 through BasicReporter, using the
 * application context. It does this only when DeviceConfig.isOptbPreset() returns true.
 */
package app.mivenor

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject
import org.koin.core.component.KoinComponent

/**
 * 说明：原子化数据上报
 */
object MivenorReporter : KoinComponent {

    @JvmStatic
    fun reportMivenor(mivenorData: MivenorData) {
        // Returns before anything is built, so nothing is sent.
        if (!DeviceConfig.isOptbPreset()) {
            return
        }
        // A null field leaves its key out, because JSONObject.put with a null value removes that
        // key.
        val json = JSONObject().apply {
            put("actionType", mivenorData.actionType)
            put("resource_ID", mivenorData.resourceId)
            put("ability_id", mivenorData.abilityId)
            put("service_Code", mivenorData.serviceCode)
            put("app_link_type", mivenorData.appLinkType)
        }

        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), 4018, json)
    }
}
