/*
 * Syncs the local push-notification checkbox with the system-wide secure setting each time
 * updateFusionSwitchStatus runs. The previous local value is read, the global value is stored in
 * its place, and the two are compared. On a change, a fixed event id is reported and the current
 * epoch milliseconds are stored under the select key or the unselect key, depending on the new
 * state.
 */
package com.huawei.hivisionsupport.fusionswitch

import com.huawei.base.log.Logger
import com.huawei.base.util.SettingsSecureUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.reporting.BasicReporter as HiAnalyticsBaseReporter
import com.huawei.support.fusion.FusionStatusUpdater
import org.json.JSONObject

/**
 * 联想开关同步了推送子开关
 */
class FusionPushInfoSwitch : FusionStatusUpdater {
    companion object {
        private const val TAG = "FusionSwitch:FusionPushInfoSwitch"
        private const val SP_KEY_PUSH_SELECT_TIME = "personal_push_select_time"
        private const val SP_KEY_PUSH_UN_SELECT_TIME = "personal_push_un_select_time"
    }

    override fun updateFusionSwitchStatus() {
        val localSwitchStatus =
            PreferenceUtil.readBooleanOrDefault("push_checkbox_status", true)
        val globalSwitchStatus = getGlobalSettingsSwitchStatus()
        // The value is written before the comparison, which still uses the earlier captured value,
        // so the order of these lines is safe to keep.
        PreferenceUtil.writeBooleanFlag("push_checkbox_status", globalSwitchStatus)
        Logger.logInfo(TAG, "update local, $localSwitchStatus, $globalSwitchStatus")
        if (localSwitchStatus != globalSwitchStatus) {
            reportSwitchStatus(globalSwitchStatus)
            if (globalSwitchStatus) {
                PreferenceUtil.writeLong(SP_KEY_PUSH_SELECT_TIME, System.currentTimeMillis())
            } else {
                PreferenceUtil.writeLong(SP_KEY_PUSH_UN_SELECT_TIME, System.currentTimeMillis())
            }
        }
    }

    private fun getGlobalSettingsSwitchStatus(): Boolean {
        return SettingsSecureUtil.getSecureBoolean(
            "fusion_assistant_notification_on",
            BaseAppUtil.getContext()
        )
    }

    private fun reportSwitchStatus(globalSwitchStatus: Boolean) {
        HiAnalyticsBaseReporter.reportEventWithJson(BaseAppUtil.getContext(),
            510, JSONObject().apply {
                // The boolean is sent as its string form, "true" or "false".
                put("motion", "${globalSwitchStatus}")
            })
    }
}
