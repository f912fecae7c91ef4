/*
 * Decides whether the assistant fusion feature counts as on. A product precondition must hold
 * first, and then two secure settings must both parse as true.
 */
package com.huawei.scanner.fusion

import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.scanner.common2.ProductUtils

object FusionSwitchJudgeHelper {
    /**
     * Returns the stored string, or the default when the key is missing or empty. Any non-empty
     * value other than "true" (in any case) later parses as false.
     */
    private fun readSecureSetting(key: String, context: Context, defaultValue: String = "false"): String {
        val switchStatus = Settings.Secure.getString(context.contentResolver, key)
        return if (!TextUtils.isEmpty(switchStatus)) {
            switchStatus
        } else {
            defaultValue
        }
    }

    fun isFusionAssistantEnabled(context: Context): Boolean {
        // 前置条件不满足时，fusion视为关闭
        if (!ProductUtils.syncVoiceAssistantState()) {
            return false
        }
        // 语音助手总开关
        val fusionAssistantStatus = java.lang.Boolean
            .parseBoolean(readSecureSetting("fusion_assistant_privacy_on", context))
        // 语音助手拍照开关
        val fusionAssistantHivision = java.lang.Boolean
            .parseBoolean(readSecureSetting("fusion_assistant_privacy_hivision", context, "true"))
        Logger.logInfo("FusionSwitchJudgeHelper", "total status is $fusionAssistantStatus, hivision "
                + "status is $fusionAssistantHivision")
        return fusionAssistantStatus && fusionAssistantHivision
    }
}
