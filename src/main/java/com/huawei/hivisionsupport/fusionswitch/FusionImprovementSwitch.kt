/*
 * Copies the system-wide secure setting for the user experience plan into the app's local checkbox
 * preference each time updateFusionSwitchStatus runs. The old local value is read first and then
 * overwritten with the global one. Only when the two differed does it send an analytics event and
 * record when and under which fixed version string the user opted in or out. Unlike the other
 * sub-switches, it stores the time as a string.
 */
package com.huawei.hivisionsupport.fusionswitch

import com.huawei.base.log.Logger
import com.huawei.base.util.SettingsSecureUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.reporting.BasicReporter as HiAnalyticsBaseReporter
import com.huawei.support.fusion.FusionStatusUpdater
import org.json.JSONObject
import org.koin.core.component.KoinComponent

/**
 * 联想开关同步了改善计划子开关
 *
 */
class FusionImprovementSwitch : FusionStatusUpdater, KoinComponent {
    companion object {
        private const val TAG = "FusionSwitch:FusionImprovementSwitch"
    }

    override fun updateFusionSwitchStatus() {
        // This is read before the overwrite below so the comparison sees the old value. A missing
        // value counts as on, so a first sync with the global switch off reports "off" and records
        // a cancel time.
        val localSwitchStatus = PreferenceUtil.readBooleanOrDefault("checkbox_preference", true)
        val globalSwitchStatus = getGlobalSettingsSwitchStatus()
        Logger.logInfo(TAG, "update local, $localSwitchStatus, $globalSwitchStatus")
        PreferenceUtil.writeBooleanFlag("checkbox_preference", globalSwitchStatus)
        // The time and version are written only on a real change, so repeated syncs with the same
        // value keep the first recorded time.
        if (globalSwitchStatus != localSwitchStatus) {
            reportSwitchStatus(globalSwitchStatus)
            if (globalSwitchStatus) {
                PreferenceUtil.writeString("improvement_config_time", System.currentTimeMillis().toString())
                PreferenceUtil.writeString("improvement_config_version", "2021.12.07")
            } else {
                PreferenceUtil.writeString("improvement_cancel_time", System.currentTimeMillis().toString())
                PreferenceUtil.writeString("improvement_cancel_version", "2021.12.07")
            }
        }
    }

    private fun getGlobalSettingsSwitchStatus(): Boolean {
        return SettingsSecureUtil.getSecureBoolean("fusion_assistant_user_experience_plan_on",
            BaseAppUtil.getContext())
    }

    private fun reportSwitchStatus(globalSwitchStatus: Boolean) {
        HiAnalyticsBaseReporter.reportCommonWithJson(BaseAppUtil.getContext(),
            ScanConfig.ReportEventId.OTHER_IMPROVEMENT_OPEN.code,
            JSONObject().apply {
                // The state is sent as the text "on" or "off", not as a JSON boolean.
                put("switch", if (globalSwitchStatus) "on" else "off")
            })
    }
}
