/*
 * Turns scanned plain text into a result Intent, choosing between a direct path and a hand-off to
 * a payment scanning SDK. handle() first asks isSkippable(). When it is false, the text is classed
 * as an HMS code, a multi-screen http(s) code or other text. When it is true, buildAlipayIntent
 * either starts HiTouchTransActivity (result code 121) or runs the text through AlipaySdkHelper,
 * and handle() decides whether that answer replaces the default intent. The extraIntent field
 * carries the default intent from handle() into buildAlipayIntent, so it must be set before that
 * call.
 */
package com.huawei.scanner.qrcodemodule.presenter.actions

import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.base.util.Switches
import com.huawei.scanner.basicmodule.activity.ActivityContainer
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.paymodule.AlipaySdkHelper
import com.huawei.scanner.paymodule.report.CodeTypeReporter
import com.huawei.scanner.qrcodemodule.alipay.view.HiTouchTransActivity
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus
import com.huawei.scanner.qrcodemodule.result.CodeModuleUtil
import com.huawei.scanner.qrcodemodule.result.CodeTextCleaner
import com.huawei.scanner.qrcodemodule.result.HmsLinkHandler
import com.huawei.scanner.qrcodemodule.result.ScanIntentFactory
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class TextInfoHandler(text: String, rect: Rect?, codeScanStatus: CodeScanStatus) : BaseCloudInfoHandler(text, rect), KoinComponent {
    private val scanStatus = codeScanStatus

    /**
     * Resolved through Koin on first use by getScanService(), so the link handler is only looked
     * up when handle() or isSkippable() runs.
     */
    private val scanServiceLazy: Lazy<HmsLinkHandler> = inject()

    /**
     * Holds the default intent built in handle(); buildAlipayIntent dereferences it with !! for
     * result code 121.
     */
    private var extraIntent: Intent? = null

    // 130 characters: alphanumeric, except for a comma at index 128
    private fun isPayloadValid(paymentData: String): Boolean {
        if (paymentData.length != 130) {
            return false
        }
        val range = IntRange(0, 129)
        for (i in range) {
            // LINK_LENGTH is 128, so only index 128 must hold the comma, while indexes 0 to 127
            // and 129 must be letters or digits as Character defines them, non-ASCII ones
            // included.
            if (i == LINK_LENGTH) {
                if (paymentData[i] != ',') {
                    return false
                }
            } else if (!Character.isLetter(paymentData[i]) && !Character.isDigit(paymentData[i])) {
                return false
            }
        }
        return true
    }

    private fun hasPlaceId(paymentData: String): Boolean {
        return paymentData.startsWith("placeID=")
    }

    private fun containsScqrjkm(paymentData: String): Boolean {
        return paymentData.startsWith("SCQRJKM")
    }

    private fun isHttpUrl(url: String): Boolean {
        // Any string starting with "http" passes, since that prefix also covers "https".
        return url.startsWith("https") || url.startsWith(URL_PRO_HTTP)
    }

    private fun isTransferable(paymentData: String): Boolean {
        // Decides in buildAlipayIntent whether the BOM-stripped text goes to the SDK as QRCODE
        // rather than the raw text as BARCODE.
        return isPayloadValid(paymentData) || isHttpUrl(paymentData) || containsScqrjkm(paymentData) || hasPlaceId(paymentData)
    }

    private fun isWechatQrCode(): Boolean {
        val stripBom = CodeTextCleaner.stripBom(text)
        // Counts only in multi-screen scans; the byte order mark is removed first so a leading BOM
        // does not hide the http prefix.
        return scanStatus.multiScreen && isHttpUrl(stripBom)
    }

    private fun buildResultIntent(codeIntent: Intent, scanResult: Intent): Intent {
        // Mutates and returns the same scanResult object; handle() ignores the return value and
        // returns alipayIntent, which is that same object.
        AlipayCodeUtil.putAlipayExtras(codeIntent, scanResult, scanStatus)
        scanResult.putExtra("result", "none")
        scanResult.putExtra("qrcodeMode", "alipay")
        return scanResult
    }

    private fun getScanService(): HmsLinkHandler {
        return scanServiceLazy.value
    }

    override fun isSkippable(): Boolean {
        // True only when the text is not an HMS code, isOptbPreset() holds, isSafeMode2() is
        // false, the text is not a multi-screen URL and the frame is not visible; true sends
        // handle() down the payment SDK branch.
        return (!getScanService().isHmsCode(text) && DeviceConfig.isOptbPreset() && !CodeModuleUtil.isSafeMode2() && !isWechatQrCode() && !scanStatus.frameVisible)
    }

    override suspend fun handle(): Intent? {
        // Reporting and the default intent come before branching, so every path reports the scan
        // and every fallback returns this same codeIntent.
        reportScanResult(text, scanStatus)
        val codeIntent = buildDefaultIntent("text", text, scanStatus)
        return if (!isSkippable()) {
            // Order matters: an HMS code wins over the multi-screen URL check, and either one wins
            // over the default intent.
            if (getScanService().isHmsCode(text)) {
                Logger.logInfo(TAG, "this is hms code")
                CodeTypeReporter.reportScanCodeType("hms")
                getScanService().buildHmsIntent(text)
            } else if (isWechatQrCode()) {
                Logger.logInfo(TAG, "this is wechat code")
                CodeTypeReporter.reportScanCodeType("wechat")
                ScanIntentFactory.createWechatIntent(scanStatus.resultCode)
            } else {
                if (CodeModuleUtil.isSafeMode2()) {
                    codeIntent.putExtra("check_safe_mode", true)
                }
                CodeTypeReporter.reportScanCodeType("others")
                codeIntent
            }
        } else {
            Logger.logInfo(TAG, "enter hasEntra Step")
            // Must be set before buildAlipayIntent, which attaches it as PREVIOUS_INTENT for
            // result code 121.
            extraIntent = codeIntent
            val alipayIntent = buildAlipayIntent(
                scanStatus.flashlightOn, scanStatus.autoFocus, scanStatus.resultCode)
            // For 121, buildAlipayIntent has already started the transfer activity and returned
            // null, so the handler returns null here instead of logging a null intent.
            if (scanStatus.resultCode == 121) {
                return null
            }
            if (alipayIntent == null) {
                Logger.logError(TAG, "null extraIntent")
                CodeTypeReporter.reportScanCodeType("others")
                return codeIntent
            }
            val alipayCode = IntentExtraUtils.getStringExtra(alipayIntent, "alipay_code_back")
            // An empty SDK answer, or one that AlipayCodeUtil.shouldUseAlipayCode rejects, falls
            // back to the default text intent.
            if (TextUtils.isEmpty(alipayCode) || !AlipayCodeUtil.shouldUseAlipayCode(codeIntent, alipayCode, scanStatus)) {
                CodeTypeReporter.reportScanCodeType("others")
                codeIntent
            } else {
                buildResultIntent(codeIntent, alipayIntent)
                alipayIntent
            }
        }
    }

    suspend fun buildAlipayIntent(
        flashOn: Boolean, autoFocus: Boolean, resultCode: Int): Intent? {
        if (resultCode == 121) {
            // Clears other activities, then starts HiTouchTransActivity from the application
            // context, which is why FLAG_ACTIVITY_NEW_TASK is set.
            ActivityContainer.getInstance().finishOtherActivities()
            val intent = Intent(BaseAppUtil.getAppContext(), HiTouchTransActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("ALIPAY_URL", text)
            extraIntent!!.putExtra("check_uri_safety", true)
            intent.putExtra("PREVIOUS_INTENT", extraIntent)
            intent.putExtra("QRCodeType", "TEXT")
            intent.putExtra("QRBarCodeType", "BARCODE")
            BaseAppUtil.getAppContext().startActivity(intent)
            return null
        }
        val intent = Intent()
        // When this condition fails, the returned intent carries no alipay_code_back extra, so
        // handle() gets no SDK answer from it.
        if ((!flashOn || autoFocus || resultCode == 121 || resultCode == 0) && Switches.alwaysTrue()) {
            val alipayCode: String?
            val handleData = CodeTextCleaner.stripBom(text)
            // Example: a 130-character letter-and-digit string with a comma at index 128, an
            // http(s) URL, or text starting with SCQRJKM or placeID= is sent without its BOM as
            // QRCODE; anything else is sent unchanged as BARCODE.
            if (isTransferable(handleData)) {
                Logger.logInfo(TAG, "transfer QRCODE_HANDLE_CLASS")
                alipayCode = AlipaySdkHelper.scanWithAlipay(handleData, "QRCODE")
            } else {
                alipayCode = AlipaySdkHelper.scanWithAlipay(text, "BARCODE")
            }
            intent.putExtra("alipay_code_back", alipayCode)
        }
        return intent
    }

    companion object {
        private const val TAG = "TextInfoHandler"

        private const val URL_PRO_HTTP = "http"

        /**
         * Index of the single comma that isPayloadValid requires.
         */
        private const val LINK_LENGTH = 128

    }

}
