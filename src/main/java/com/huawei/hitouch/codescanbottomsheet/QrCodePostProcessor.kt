/*
 * Classifies a scanned QrCode by reading string and boolean extras from its intent and its
 * renderInfo.typeTag. QrCodePresenter uses these checks to pick a special-case path. A non-empty
 * alipay_code_back extra marks a code as alipay-type. That mark takes precedence in the download
 * checks, which otherwise read no_app_open, falling back to qrcodetoast. getDownloadAppInfo pairs
 * a package name with a string resource id for the download dialog.
 */
package com.huawei.hitouch.codescanbottomsheet

import android.content.Intent
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.base.util.StringUtils
import com.huawei.hitouch.codescanbottomsheet.codescan.CodeScanConstants
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcode.QrCode
import com.huawei.scanner.commonutil.IntentExtraUtils

/**
 * @brief:二维码特殊情况的后处理类
 */
class QrCodePostProcessor {
    /**
     * 是否为安全模式
     */
    fun isSafeMode(qrCode: QrCode): Boolean {
        // A missing check_safe_mode extra yields false.
        var booleanExtra = IntentExtraUtils.getBooleanExtra(qrCode.intent, "check_safe_mode", false)
        Logger.logInfo(TAG, "isAlipayQrCode: $booleanExtra")
        return booleanExtra
    }

    /**
     * 判断是否是鸿蒙的图码
     */
    fun isHarmonyQrCode(qrCode: QrCode): Boolean {
        // TextUtils.equals is null-safe; only a typeTag exactly equal to "harmony_text" returns
        // true.
        var booleanExtra = TextUtils.equals(qrCode.renderInfo.typeTag, "harmony_text")
        Logger.logInfo(TAG, "isHarmonyQrCode: $booleanExtra")
        return booleanExtra
    }

    fun isNeedJumpToNextActivity(qrCode: QrCode): Boolean {
        // Only an alipay_code_back of "ALIPAY_DEAL" skips the next activity. Any other value, or
        // no extra at all, returns true.
        return !isAlipayProcessSuccessfully(qrCode)
    }

    fun isNeedToPopupDownloadDialog(qrCode: QrCode): Boolean {
        // For alipay-type codes only the two failure keys pop up a dialog. Any other key, such as
        // "ALIPAY_DEAL", returns false without looking at no_app_open or qrcodetoast.
        if (isAlipayQrCode(qrCode)) {
            return IntentExtraUtils.getStringExtra(qrCode.intent, "alipay_code_back") ==
                "ALIPAY_NOT_INSTALL"
                    || IntentExtraUtils.getStringExtra(qrCode.intent, "alipay_code_back") ==
                "ALIPAY_VERSION_UNMATCH"
        }
        val toastValue = IntentExtraUtils.getStringExtra(qrCode.intent, "qrcodetoast") ?: ""
        val urlValue = IntentExtraUtils.getStringExtra(qrCode.intent, "no_app_open") ?: ""
        // Otherwise any non-empty no_app_open or qrcodetoast value is enough to pop up a dialog.
        return !StringUtils.isEmpty(urlValue) || !StringUtils.isEmpty(toastValue)
    }

    fun isTextAndWifiCode(qrCode: QrCode): Boolean {
        val qrCodeType = IntentExtraUtils.getStringExtra(qrCode.intent, "qrcodetype")
        // A missing qrcodetype extra compares as null and gives false.
        var checkResult = qrCodeType == "TEXT" || qrCodeType == "WIFI"

        Logger.logInfo(TAG, "isTextAndWifiCode: $checkResult")
        return checkResult
    }

    fun isAlipayProcessSuccessfully(qrCode: QrCode): Boolean {
        return IntentExtraUtils.getStringExtra(qrCode.intent, "alipay_code_back") ==
            "ALIPAY_DEAL"
    }

    /**
     * 判断是否是微信二维码
     */
    fun isWeChatQrCode(qrCode: QrCode): Boolean {
        val url = getUrlFromIntent(qrCode.intent)
        // This is a case-sensitive substring match on the whole URL. The "null" fallback from
        // getUrlFromIntent never matches.
        val isWeChatQrCode = url.contains("weixin") || url.contains("wechat")
        Logger.logInfo(TAG, "isWeChatQrCode: $isWeChatQrCode")
        return isWeChatQrCode
    }

    /**
     * Returns (package, messageId). For example, an empty no_app_open with qrcodetoast
     * "EMAIL_ADDRESS" gives (CodeScanConstants.MAIL_PACKAGE,
     * R.string.email_download_dialog_messgae). Unknown values give ("", -1).
     */
    fun getDownloadAppInfo(qrCode: QrCode): Pair<String, Int> {
        val downloadAppPkgName = getPackageNameOfDownloadAppInfo(qrCode)
        val downloadDialogMessageId = getDialogMessageIdOfDownloadAppInfo(qrCode)
        return Pair(downloadAppPkgName, downloadDialogMessageId)
    }

    private fun getUrlFromIntent(intent: Intent): String {
        val urlFromIntent = intent.data?.toString()
        val urlFromResultContent = IntentExtraUtils.getStringExtra(intent, "result_content") ?: "null"
        // The intent data URI wins over result_content. With neither present, the result is the
        // literal string "null", not a Kotlin null.
        return if (urlFromIntent.isNullOrEmpty()) urlFromResultContent else urlFromIntent
    }

    private fun getDialogMessageIdOfDownloadAppInfo(qrCode: QrCode): Int {
        val alipayKey = IntentExtraUtils.getStringExtra(qrCode.intent, "alipay_code_back") ?: ""
        var urlValue = IntentExtraUtils.getStringExtra(qrCode.intent, "no_app_open") ?: ""
        val toastValue = IntentExtraUtils.getStringExtra(qrCode.intent, "qrcodetoast") ?: ""
        // no_app_open takes precedence; qrcodetoast is used only when no_app_open is empty.
        if (StringUtils.isEmpty(urlValue)) {
            urlValue = toastValue
        }
        return if (isAlipayQrCode(qrCode)) getMessageIdForAliPayQrCode(alipayKey) else getMessageIdForNoAppOpenQrCode(urlValue)
    }

    /**
     * Any key other than the two failure keys maps to -1, which means no message.
     */
    private fun getMessageIdForAliPayQrCode(alipayKey: String): Int {
        return if (alipayKey == "ALIPAY_NOT_INSTALL") {
            R.string.alipay_not_installed_title
        } else if (alipayKey == "ALIPAY_VERSION_UNMATCH") {
            R.string.alipay_version_not_match
        } else {
            -1
        }
    }

    private fun getMessageIdForNoAppOpenQrCode(url: String): Int {
        return when (url) {
            "EMAIL_ADDRESS" -> R.string.email_download_dialog_messgae
            "GEO" -> R.string.server_map_load_messege
            else -> -1
        }
    }

    private fun isAlipayQrCode(qrCode: QrCode): Boolean {
        val keyForAlipayQrCode = IntentExtraUtils.getStringExtra(qrCode.intent, "alipay_code_back") ?: ""
        // Any non-empty alipay_code_back value counts as alipay-type, including "ALIPAY_DEAL".
        return !TextUtils.isEmpty(keyForAlipayQrCode).apply {
            Logger.logInfo(TAG, "isAlipayQrCode: $this")
        }
    }

    private fun getPackageNameForNoAppOpenQrCode(url: String): String {
        return when (url) {
            "EMAIL_ADDRESS" -> CodeScanConstants.MAIL_PACKAGE
            "GEO" -> "com.autonavi.minimap"
            else -> ""
        }
    }

    private fun getPackageNameOfDownloadAppInfo(qrCode: QrCode): String {
        val urlFromNoAppOpen = IntentExtraUtils.getStringExtra(qrCode.intent, "no_app_open") ?: ""
        val urlFromQrCodeToast = IntentExtraUtils.getStringExtra(qrCode.intent, "qrcodetoast") ?: ""
        val url = if (StringUtils.isEmpty(urlFromNoAppOpen)) urlFromQrCodeToast else urlFromNoAppOpen
        // Alipay-type codes always get the fixed package, even when the matching message id is -1.
        return if (isAlipayQrCode(qrCode)) "com.eg.android.AlipayGphone" else getPackageNameForNoAppOpenQrCode(url)
    }

    companion object {
        private const val TAG = "QrCodePostProcessor"
    }
}
