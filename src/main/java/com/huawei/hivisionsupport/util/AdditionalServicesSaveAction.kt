/*
 * Keeps two sets of boolean preferences for four additional services: pending choices under the
 * *_temp keys and applied states under the real keys. getUserAdditionalServicesAction returns the
 * temporary set in the order recommendation, ad, push, update, which is the same order
 * saveRealAdditionalServicesAction expects, so its result can be passed straight in.
 * oobeSaveAdditionalServicesValue copies each temporary value to its real key, and
 * oobeDisagreeAdditionalServicesValue sets every real value to false. Every change to
 * checkbox_preference goes through updateImprovementSetting, which also stamps an accept or cancel
 * time.
 */
package com.huawei.hivisionsupport.util

import com.huawei.base.log.Logger
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.common2.ProductUtils

class AdditionalServicesSaveAction {
    fun getUserAdditionalServicesAction(): List<Boolean> {
        Logger.logInfo(TAG, "getUserAdditionalServicesAction")
        // Missing keys default to true, so a user who never made a choice reads as all four
        // services enabled.
        return listOf(
            PreferenceUtil.readBooleanOrDefault("add_service_personal_recommendation_temp", true),
            PreferenceUtil.readBooleanOrDefault("add_service_personal_ad_temp", true),
            PreferenceUtil.readBooleanOrDefault("add_service_push_info_temp", true),
            PreferenceUtil.readBooleanOrDefault("add_service_update_temp", true)
        )
    }

    fun clearUserAdditionalServicesAction() {
        Logger.logInfo(TAG, "clearUserAdditionalServicesAction")
        // Only the keys listed in ScanConfig.serviceTempKeys are removed; the real keys stay, so
        // applied choices survive a clear.
        val keyList = ScanConfig.serviceTempKeys
        for (key in keyList) {
            PreferenceUtil.removeKey(key)
        }
    }

    /**
     * Writes by position, so status[i] lands on the i-th key from ScanConfig.serviceTempKeys.
     * A list of any other length writes nothing.
     */
    fun saveUserAdditionalServicesAction(status: List<Boolean>) {
        Logger.logInfo(TAG, "saveUserAdditionalServicesAction")
        // When this returns true, nothing is written and status is ignored.
        if (ProductUtils.syncVoiceAssistantState()) {
            Logger.logInfo(TAG, "saveUserAdditionalServicesAction OS3.0 not save AdditionalServicesAction")
            return
        }
        if (status.size != ScanConfig.serviceTempKeys.size) {
            return
        }
        status.forEachIndexed { index, bool ->
            PreferenceUtil.writeBooleanFlag(ScanConfig.serviceTempKeys[index], bool)
        }
    }

    fun saveRealAdditionalServicesAction(status: List<Boolean>) {
        Logger.logInfo(TAG, "saveRealAdditionalServicesAction")
        val keyList = listOf(
            "personalize_recommendation_state",
            "personalize_ad_state",
            "push_checkbox_status",
            "checkbox_preference"
        )
        // Position matters: status[3] controls checkbox_preference, and a list of 3 or 5 entries
        // is dropped without writing anything.
        if (status.size != keyList.size) {
            return
        }
        status.forEachIndexed { index, bool ->
            if (keyList[index] == "checkbox_preference") {
                updateImprovementSetting(bool)
            } else {
                PreferenceUtil.writeBooleanFlag(keyList[index], bool)
            }
        }
    }

    fun oobeSaveAdditionalServicesValue() {
        Logger.logInfo(TAG, "oobeSaveAdditionalServicesValue")
        if (ProductUtils.syncVoiceAssistantState()) {
            Logger.logInfo(TAG, "oobeSaveAdditionalServicesValue OS3.0 not save AdditionalServicesValue")
            return
        }
        // Unread temp keys default to true, so a user who never changed a choice gets all four
        // real states enabled.
        PreferenceUtil.writeBooleanFlag("personalize_recommendation_state",
            PreferenceUtil.readBooleanOrDefault("add_service_personal_recommendation_temp", true))
        PreferenceUtil.writeBooleanFlag("personalize_ad_state",
            PreferenceUtil.readBooleanOrDefault("add_service_personal_ad_temp", true))
        updateImprovementSetting(PreferenceUtil.readBooleanOrDefault("add_service_update_temp", true))
        PreferenceUtil.writeBooleanFlag("push_checkbox_status",
            PreferenceUtil.readBooleanOrDefault("add_service_push_info_temp", true))
    }

    fun oobeDisagreeAdditionalServicesValue() {
        Logger.logInfo(TAG, "oobeDisagreeAdditionalServicesValue")
        PreferenceUtil.writeBooleanFlag("personalize_recommendation_state", false)
        PreferenceUtil.writeBooleanFlag("personalize_ad_state", false)
        PreferenceUtil.writeBooleanFlag("push_checkbox_status", false)
        updateImprovementSetting(false)
    }

    /**
     * Writes the flag, then records the current epoch milliseconds as text under the config keys
     * when enabling or under the cancel keys when disabling; the other pair keeps its previous
     * value.
     */
    private fun updateImprovementSetting(newStatus: Boolean) {
        Logger.logInfo(TAG, "updateImprovementSetting, status:$newStatus")
        PreferenceUtil.writeBooleanFlag("checkbox_preference", newStatus)
        if (newStatus) {
            PreferenceUtil.writeString("improvement_config_time", System.currentTimeMillis().toString())
            PreferenceUtil.writeString("improvement_config_version", "2021.12.07")
        } else {
            PreferenceUtil.writeString("improvement_cancel_time", System.currentTimeMillis().toString())
            PreferenceUtil.writeString("improvement_cancel_version", "2021.12.07")
        }
    }

    companion object {
        private const val TAG = "AdditionalServicesSaveAction"
    }
}
