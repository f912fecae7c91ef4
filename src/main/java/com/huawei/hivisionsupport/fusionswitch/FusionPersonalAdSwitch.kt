/*
 * Keeps the local personalised-ad preference in step with the system-wide secure setting each time
 * updateFusionSwitchStatus runs. The stored value is read, replaced by the global value and then
 * compared with it. On a change, the code reports a fixed event id and saves the current epoch
 * milliseconds under either the select key or the unselect key.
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
 * 联想开关同步了个性化广告子开关
 *
 */
class FusionPersonalAdSwitch : FusionStatusUpdater {
    companion object {
        private const val TAG = "FusionSwitch:FusionPersonalAdSwitch"
        private const val SP_KEY_PERSONAL_AD_SELECT_TIME = "personal_ad_select_time"
        private const val SP_KEY_PERSONAL_AD_UN_SELECT_TIME = "personal_ad_un_select_time"
    }

    override fun updateFusionSwitchStatus() {
        // A missing value defaults to true, so if the global switch is off on the first sync, this
        // counts as a change and the unselect time is written.
        val localSwitchStatus =
            PreferenceUtil.readBooleanOrDefault("personalize_ad_state", true)
        val globalSwitchStatus = getGlobalSettingsSwitchStatus()
        PreferenceUtil.writeBooleanFlag("personalize_ad_state", globalSwitchStatus)
        Logger.logInfo(TAG, "update local, $localSwitchStatus, $globalSwitchStatus")
        // This compares against the value captured before the write above, not the value just
        // stored.
        if (localSwitchStatus != globalSwitchStatus) {
            reportSwitchStatus(globalSwitchStatus)
            if (globalSwitchStatus) {
                PreferenceUtil.writeLong(SP_KEY_PERSONAL_AD_SELECT_TIME, System.currentTimeMillis())
            } else {
                PreferenceUtil.writeLong(
                    SP_KEY_PERSONAL_AD_UN_SELECT_TIME,
                    System.currentTimeMillis()
                )
            }
        }
    }

    private fun getGlobalSettingsSwitchStatus(): Boolean {
        return SettingsSecureUtil.getSecureBoolean(
            "fusion_assistant_personalized_advertisement_on",
            BaseAppUtil.getContext()
        )
    }

    private fun reportSwitchStatus(globalSwitchStatus: Boolean) {
        HiAnalyticsBaseReporter.reportEventWithJson(BaseAppUtil.getContext(),
            509,
            JSONObject().apply {
                // The boolean is sent in its string form, "true" or "false".
                put("motion", "${globalSwitchStatus}")
            })
    }
}
