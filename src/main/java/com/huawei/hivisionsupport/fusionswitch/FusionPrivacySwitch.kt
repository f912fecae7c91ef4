/*
 * Mirrors the main assistant switch into the stored disclaimer-confirmation marker. When
 * FusionSwitchJudgeHelper reports the assistant as enabled, the marker is set to a fixed version
 * string unless it already holds that string. When it is disabled, the marker is cleared to empty,
 * so a later enable writes it again.
 */
package com.huawei.hivisionsupport.fusionswitch

import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.fusion.FusionSwitchJudgeHelper
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.support.fusion.FusionStatusUpdater
import org.koin.core.component.KoinComponent

/**
 * 联想开关总开关状态同步器
 *
 */
class FusionPrivacySwitch(private val context: Context) : FusionStatusUpdater, KoinComponent {
    companion object {
        private const val TAG = "FusionSwitch:FusionPrivacySwitch"
    }

    override fun updateFusionSwitchStatus() {
        val previousContent: String =
            PreferenceUtil.readString("disclaimer_confirmed_new", "")
        Logger.logInfo(TAG, "previousContent : $previousContent")
        val isCurrentAgree = FusionSwitchJudgeHelper.isFusionAssistantEnabled(
            BaseAppUtil.getContext()
        )
        Logger.logInfo(TAG, "isCurrentAgree is $isCurrentAgree")
        if (isCurrentAgree) {
            // Together, the two branches mean the marker is written whenever the stored value is
            // not that exact string, whether it is empty or some other version.
            if (previousContent.isEmpty() || previousContent.isNotEmpty() && previousContent != "2021.12.07") {
                PreferenceUtil.writeString(
                    "disclaimer_confirmed_new",
                    "2021.12.07"
                )
                Logger.logInfo(TAG, "privacy switch on")
            }
        } else {
            // Clearing happens on every call while the switch is off, not only on a change.
            PreferenceUtil.writeString("disclaimer_confirmed_new", "")
            Logger.logInfo(TAG, "privacy switch off")
        }
    }
}
