/*
 * Keeps the local personalised-recommendation preference equal to the system-wide secure setting
 * each time updateFusionSwitchStatus runs. The old local value is captured and the global value is
 * written over it. When they differ, a fixed event id is reported and the current epoch
 * milliseconds are saved under the select key for on or the unselect key for off. Each key holds
 * only the latest time of its kind.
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
 * 联想开关同步了个性化推荐子开关
 *
 */
class FusionPersonalizeRecommendationSwitch : FusionStatusUpdater {
    companion object {
        private const val TAG = "FusionSwitch:FusionPersonalizeRecommendationSwitch"
        private const val SP_KEY_RECOMMEND_SELECT_TIME = "personal_recommend_select_time"
        private const val SP_KEY_RECOMMEND_UN_SELECT_TIME = "personal_recommend_un_select_time"
    }

    override fun updateFusionSwitchStatus() {
        val localSwitchStatus =
            PreferenceUtil.readBooleanOrDefault("personalize_recommendation_state", true)
        val globalSwitchStatus = getGlobalSettingsSwitchStatus()
        // The write is unconditional, so after each call the local value matches the global one,
        // even when nothing is reported.
        PreferenceUtil.writeBooleanFlag(
            "personalize_recommendation_state",
            globalSwitchStatus
        )
        Logger.logInfo(TAG, "update local, $localSwitchStatus, $globalSwitchStatus")
        if (localSwitchStatus != globalSwitchStatus) {
            reportSwitchStatus(globalSwitchStatus)
            if (globalSwitchStatus) {
                PreferenceUtil.writeLong(SP_KEY_RECOMMEND_SELECT_TIME, System.currentTimeMillis())
            } else {
                PreferenceUtil.writeLong(
                    SP_KEY_RECOMMEND_UN_SELECT_TIME,
                    System.currentTimeMillis()
                )
            }
        }
    }

    private fun getGlobalSettingsSwitchStatus(): Boolean {
        return SettingsSecureUtil.getSecureBoolean(
            "fusion_assistant_personalized_recommendation_on",
            BaseAppUtil.getContext()
        )
    }

    private fun reportSwitchStatus(globalSwitchStatus: Boolean) {
        HiAnalyticsBaseReporter.reportEventWithJson(BaseAppUtil.getContext(),
            508,
            JSONObject().apply {
                // The boolean is sent as a string, "true" or "false".
                put("motion", "${globalSwitchStatus}")
            })
    }
}
