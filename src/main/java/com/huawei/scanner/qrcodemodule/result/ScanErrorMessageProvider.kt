/*
 * Turns an error code string into a localized message. The code is compared against the toString()
 * of each ToastReason value, and the matching string resource is returned. A null context, a null
 * code or an unknown code all give an empty string.
 */
package com.huawei.scanner.qrcodemodule.result

import android.content.Context
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.basicmodule.util.toast.ToastReason
import com.huawei.scanner.qrcodemodule.R

class ScanErrorMessageProvider {
    fun getErrorMessage(context: Context?, errorCode: String?): String {
        if (context == null) {
            return ""
        }
        // Codes are matched as text, so the caller must pass exactly a ToastReason value's
        // toString() form. The first matching branch wins.
        return when {
            errorCode == ToastReason.ALI_NOT_INSTALLED.toString() ->
                context.getString(R.string.alipay_not_installed_title)
            errorCode == ToastReason.WEIXIN_NOT_INSTALLED.toString() ->
                context.getString(R.string.weixin_not_installed)
            errorCode == ToastReason.ALI_VERSION_NOT_MATCH.toString() ->
                context.getString(R.string.alipay_version_not_match)
            errorCode == ToastReason.EMAIL_NOT_INSTALLED.toString() ->
                context.getString(R.string.email_download_dialog_messgae)
            errorCode == ToastReason.MAP_NOT_INSTALLED.toString() ->
                context.getString(R.string.show_no_map_apk_add_baidu)
            errorCode == ToastReason.NETWORK_NO_CONNECT.toString() ->
                context.getString(R.string.txt_network_no_connect_tips)
            errorCode == ToastReason.OPEN_MARKET_FAILED.toString() ->
                context.getString(R.string.huawei_market_not_exist)
            errorCode == ToastReason.START_ACTIITY_FAILED.toString() ->
                context.getString(R.string.start_activity_failed)
            errorCode == ToastReason.WEIXIN_THIRD_CALLBACK.toString() ->
                context.getString(R.string.txt_goto_weixin_app_terms)
            errorCode == ToastReason.ALL_THIRD_CALLBACK.toString() ->
                context.getString(R.string.txt_goto_third_app_terms)
            errorCode == ToastReason.INVALID_QRCODE.toString() ->
                context.getString(R.string.invalid_qrcode)
            errorCode == ToastReason.SYSTEM_NO_SUPPORT_SERVICE.toString() ->
                context.getString(R.string.system_no_support_service)
            // For the HarmonyOS case, the text depends on whether DeviceConfig reports the device
            // as Optb-preset.
            errorCode == ToastReason.HARMONY_NOT_SUPPORT.toString() ->
                if (DeviceConfig.isOptbPreset()) context.getString(R.string.harmony_tips)
                else context.getString(R.string.harmony_tips_change)
            errorCode == ToastReason.THREE_APP_JUMP_FAILED.toString() ->
                context.getString(R.string.three_app_jump_failed)
            // These three toast variants all reuse the generic start-failure text, unlike the
            // dialog variants above, which each name the missing app.
            errorCode == ToastReason.EMAIL_NOT_INSTALLED_TOAST.toString() ||
                errorCode == ToastReason.MAP_NOT_INSTALLED_TOAST.toString() ||
                errorCode == ToastReason.ALI_NOT_INSTALLED_TOAST.toString() ->
                context.getString(R.string.start_activity_failed)
            errorCode == ToastReason.QUICK_SCAN_ALI_NOT_INSTALLED_TOAST.toString() ->
                context.getString(R.string.alipay_not_installed)
            errorCode == ToastReason.QUICK_SCAN_MAP_NOT_INSTALLED_TOAST.toString() ->
                context.getString(R.string.show_no_map_apk_add_baidu_without_install)
            else -> ""
        }
    }
}
