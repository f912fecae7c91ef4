/*
 * Builds and sends analytics events for the welcome and privacy screens through BasicReporter,
 * always using the context from BaseAppUtil. Several events carry a JSON payload whose toggle
 * fields come from getSelectStatus, which reads either app preferences or secure settings and
 * turns the boolean into "select" or "empty". The two privacy-operate methods share one event id
 * and one payload shape. They differ only in which keys they read, where they read them from and
 * the "assistant" value. When DeviceConfig.isOptbPreset() is false, both send only Confirm and
 * Optional, and the time argument is dropped.
 */
package com.huawei.hivisionsupport.welcome

import com.huawei.base.util.SettingsSecureUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

class WelcomeReport {
    companion object {
        private const val EVENT_ID_CLICK_ADDITIONAL_SERVICE = 501
        private const val EVENT_ID_ADDITIONAL_SERVICE_DIALOG_CONFIRM = 503

        const val CONFIRM_STATUS_APPEAR = "appear"
        const val CONFIRM_STATUS_OK = "ok"
        const val CONFIRM_STATUS_CANCEL = "cancel"

        private const val EVENT_ID_CLICK_USER_AGREEMENT = 1305
        const val USER_AGREEMENT_CLICK_SYSTEM_SETTING = "system_setting"
        const val USER_AGREEMENT_CLICK_VISION = "hivision"

        /**
         * Payload values for a toggle that is on (STATUS_SELECT) or off (STATUS_UN_SELECT).
         */
        private const val STATUS_SELECT = "select"
        private const val STATUS_UN_SELECT = "empty"
    }

    /**
     * Reads secure settings when isUseSecureUtil is true; otherwise reads the preference, which
     * defaults to true. An unset preference key therefore reports "select": for example, a missing
     * add_service_personal_ad_temp gives true, which becomes "select". On the secure path, the
     * default for a missing key is whatever SettingsSecureUtil returns.
     */
    private fun getSelectStatus(key: String, isUseSecureUtil: Boolean): String =
        (if (isUseSecureUtil) {
            SettingsSecureUtil.getSecureBoolean(key, BaseAppUtil.getContext())
        } else {
            PreferenceUtil.readBooleanOrDefault(key, true)
        }).let {
            if (it) STATUS_SELECT else STATUS_UN_SELECT
        }

    // 点击附加服务的dialog确认
    fun reportAdditionalServiceDialogConfirm() {
        val context = BaseAppUtil.getContext()
        val reportJson =
            JSONObject().apply {
                put(
                    "recommendation",
                    getSelectStatus("add_service_personal_recommendation_temp", false)
                )
                put("advertisement", getSelectStatus("add_service_personal_ad_temp", false))
                put("notification", getSelectStatus("add_service_push_info_temp", false))
                put("optional", getSelectStatus("add_service_update_temp", false))
            }
        BasicReporter.reportCommonWithJson(context, EVENT_ID_ADDITIONAL_SERVICE_DIALOG_CONFIRM, reportJson)
    }

    // 重要用户声明点击报送
    fun reportClickAdditionalService() {
        val context = BaseAppUtil.getContext()
        BasicReporter.reportCommonEvent(context, EVENT_ID_CLICK_ADDITIONAL_SERVICE)
    }

    // 用户声明点击报送
    fun reportClickUserAgreement(source: String) {
        val context = BaseAppUtil.getContext()
        val reportJson = JSONObject()
        reportJson.put("source", source)
        BasicReporter.reportCommonWithJson(context, EVENT_ID_CLICK_USER_AGREEMENT, reportJson)
    }

    fun reportPrivacyOperate(type: String, time: String, optional: String) {
        val reportJson = JSONObject()
        // Only this branch sends time and the toggle fields; the update toggle is not part of this
        // payload.
        if (DeviceConfig.isOptbPreset()) {
            reportJson.put("Confirm", type)
            reportJson.put("time", time)
            reportJson.put("Optional", optional)
            reportJson.put(
                "recommendation",
                getSelectStatus("add_service_personal_recommendation_temp", false)
            )
            reportJson.put(
                "advertisement",
                getSelectStatus("add_service_personal_ad_temp", false)
            )
            reportJson.put(
                "notification",
                getSelectStatus("add_service_push_info_temp", false)
            )
            // "0" here and "1" in reportPrivacyOperateOnFusion is the only fixed value that
            // differs between the two payloads sharing this event id.
            reportJson.put("assistant", "0")
        } else {
            reportJson.put("Confirm", type)
            reportJson.put("Optional", optional)
        }
        BasicReporter.reportCommonWithJson(
            BaseAppUtil.getContext(),
            ScanConfig.ReportEventId.TERMS_SERVICE_SELECTED.code,
            reportJson
        )
    }

    fun reportPrivacyOperateOnFusion(type: String, time: String, optional: String) {
        val reportJson = JSONObject()
        if (DeviceConfig.isOptbPreset()) {
            reportJson.put("Confirm", type)
            reportJson.put("time", time)
            reportJson.put("Optional", optional)
            // Unlike reportPrivacyOperate, these toggles come from secure settings
            // (isUseSecureUtil true), not from the *_temp preferences.
            reportJson.put(
                "recommendation",
                getSelectStatus("fusion_assistant_personalized_recommendation_on", true)
            )
            reportJson.put(
                "advertisement",
                getSelectStatus("fusion_assistant_personalized_advertisement_on", true)
            )
            reportJson.put(
                "notification",
                getSelectStatus("fusion_assistant_notification_on", true)
            )
            reportJson.put("assistant", "1")
        } else {
            reportJson.put("Confirm", type)
            reportJson.put("Optional", optional)
        }
        BasicReporter.reportCommonWithJson(
            BaseAppUtil.getContext(),
            ScanConfig.ReportEventId.TERMS_SERVICE_SELECTED.code,
            reportJson
        )
    }

}
