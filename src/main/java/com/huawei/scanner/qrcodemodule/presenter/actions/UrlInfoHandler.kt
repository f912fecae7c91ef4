/*
 * Turns a scanned URL string into the Intent to launch next and reports which kind of code it was.
 * handle() runs initScan, then, when canHandle() passes, calls handleExtraStep, which either hands
 * the scan off to HiTouchTransActivity for result code 121 or returns an Intent that
 * getAliPayResult may fill while it also stores the URL safety verdict through setSafeUri.
 * buildPreviousIntent then picks the target Intent from an ordered chain of checks and records
 * resultTypeForReport. The browser branch reads the stored verdict, so handleExtraStep must finish
 * first. A valid alipay_code_back extra swaps in the pay Intent; otherwise the chosen Intent is
 * reported and returned.
 */
package com.huawei.scanner.qrcodemodule.presenter.actions

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.base.util.JsonValueFetcher
import com.huawei.scanner.basicmodule.activity.ActivityContainer
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.common2.ThirdPartyConfigReader
import com.huawei.scanner.common2.VmallUtil
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.paymodule.AlipaySdkHelper
import com.huawei.scanner.paymodule.report.CodeTypeReporter
import com.huawei.scanner.qrcodemodule.alipay.view.HiTouchTransActivity
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus
import com.huawei.scanner.qrcodemodule.result.CodeModuleUtil
import com.huawei.scanner.qrcodemodule.result.HmsLinkHandler
import com.huawei.scanner.qrcodemodule.result.SbpayIntentHelper
import com.huawei.scanner.qrcodemodule.result.ScanIntentFactory
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeout
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

class UrlInfoHandler(uriStr: String, qrCodeRect: Rect?, private var codeScanStatus: CodeScanStatus) :
        BaseCloudInfoHandler(uriStr, qrCodeRect), KoinComponent {
    /**
     * Written only by setSafeUri; it stays false unless the parallel check in getAliPayResult
     * runs, and isSafetyUri reads it only in its last branch.
     */
    private var mIsSafetyUri = false

    /**
     * Assigned in handle() before any read; getting it before handle() has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var previousIntent: Intent

    /**
     * Set only on the result code 121 path; it makes isSafetyUri check the URL itself instead of
     * trusting mIsSafetyUri.
     */
    private var hiTouchTransFlag = false

    private val coroutineScope: CoroutineScope by inject(named("Coroutine_Scope_Work"))

    private val scanService: HmsLinkHandler by inject()

    /**
     * Each branch of buildPreviousIntent overwrites this, and handle() passes it to
     * CodeTypeReporter, so it is empty until that chain has run.
     */
    private var resultTypeForReport = ""

    override suspend fun handle(): Intent? {
        initScan(uriStr, codeScanStatus)
        Logger.logInfo(TAG, "thirdRequest is ${codeScanStatus.resultCode}")
        var intent: Intent? = null
        if (canHandle()) {
            intent = handleExtraStep(
                codeScanStatus.flashlightOn, codeScanStatus.autoFocus, codeScanStatus.resultCode)
            // On this path handleExtraStep has already started the hand-off activity with its own
            // copy of the previous intent, so nothing is built, reported or returned here.
            if (codeScanStatus.resultCode == 121) {
                return null
            }
        }
        // Built after handleExtraStep so that the browser branch sees the safety verdict that
        // getAliPayResult stored.
        previousIntent = buildPreviousIntent()
        // handleExtraStep returns null only for code 121, which returned above, so null here means
        // canHandle() was false.
        if (intent == null) {
            // 结果页跳转结果上报
            CodeTypeReporter.reportScanCodeType(resultTypeForReport)
            return previousIntent
        }
        // Empty Intents from the timeout path or from the skipped-query path carry no such extra
        // and fall through to the plain result.
        val aliPayUrl = IntentExtraUtils.getStringExtra(intent, "alipay_code_back")
        if (!TextUtils.isEmpty(aliPayUrl)) {
            // Only this return skips CodeTypeReporter; the pay Intent replaces previousIntent
            // after its extras are copied into it.
            if (AlipayCodeUtil.isAlipayResultValid(previousIntent, aliPayUrl, codeScanStatus)) {
                return fillAlipayIntent(previousIntent, intent)
            }
        }
        // 结果页跳转结果上报
        CodeTypeReporter.reportScanCodeType(resultTypeForReport)
        return previousIntent
    }

    /**
     * False for any special code category, in safe mode 2, for overseas pay codes and while the
     * frame is visible; in those cases the parallel query and check never run.
     */
    override fun canHandle(): Boolean {
        return isPlainUrl() && !CodeModuleUtil.isSafeMode2() && !isOverseasPayCode() &&
            !codeScanStatus.frameVisible
    }

    /**
     * True only when no special category matches: market scheme, HMS code, account login pattern,
     * the Douyin and scan-status checks, the configured scan substring or the configured store
     * URLs.
     */
    private fun isPlainUrl(): Boolean {
        return !(isMarketUrl(uriStr) || scanService.isHmsCode(uriStr) ||
            isAccountLoginUrl(uriStr) || AlipayCodeUtil.isDouyinCode(uriStr) ||
            AlipayCodeUtil.matchesScanStatus(uriStr, codeScanStatus) || isAlipayScanCode() ||
            isHonorStoreUrl())
    }

    /**
     * Pay codes count as overseas only when the device is not the preset type.
     */
    private fun isOverseasPayCode(): Boolean {
        return !DeviceConfig.isOptbPreset() &&
            (isAlipayCode(uriStr) || SbpayIntentHelper.isSbpayCode(uriStr))
    }

    /**
     * In every case where handleExtraStep skipped the background check, the URL is checked
     * synchronously instead.
     */
    private fun isSafetyUri(): Boolean {
        if (CodeModuleUtil.isSafeMode2() || hiTouchTransFlag || !DeviceConfig.isOptbPreset() ||
            codeScanStatus.frameVisible) {
            return CodeModuleUtil.checkUrl(uriStr)
        }
        // Non-plain codes (market, HMS, account login, etc.) skip the background check, so the
        // URL is checked here and now.
        return if (!isPlainUrl()) {
            CodeModuleUtil.checkUrl(uriStr)
        } else if (codeScanStatus.flashlightOn && !codeScanStatus.autoFocus) {
            CodeModuleUtil.checkUrl(uriStr)
        } else {
            mIsSafetyUri
        }
    }

    private fun buildBrowserIntent(url: String): Intent {
        val urlStr = normalizeScheme(url)
        return buildQrIntent(urlStr)
    }

    /**
     * The package is pinned only on preset devices; elsewhere any handler of the market URI can
     * resolve it.
     */
    private fun buildMarketIntent(uriStr: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uriStr))
        if (DeviceConfig.isOptbPreset()) {
            intent.setPackage("com.huawei.appmarket")
        }
        intent.putExtra("openMarket", true)
        intent.putExtra("QrcodeRect", qrcodeRect)
        intent.putExtra("qrcodeMode", "apk")
        return intent
    }

    private fun isAlipayScanCode(): Boolean {
        val haLuoDanChe = JsonValueFetcher.getJsonValue(CodeModuleUtil.getContext(), "code_scan_url.json", "HALUODANCHE")
        return uriStr.contains(haLuoDanChe)
    }

    private fun buildPreviousIntent(): Intent {
        return when {
            isMarketUrl(uriStr) -> {
                Logger.logInfo(TAG, "this is market qrcode")
                resultTypeForReport = "market"
                buildMarketIntent(uriStr)
            }
            codeScanStatus.multiScreen -> {
                Logger.logInfo(TAG, "this is wechat qrcode")
                resultTypeForReport = "wechat"
                ScanIntentFactory.openWeiXinScan(codeScanStatus.resultCode)
            }
            scanService.isHmsCode(uriStr) -> {
                Logger.logInfo(TAG, "this is hms code")
                resultTypeForReport = "hms"
                scanService.buildHmsIntent(uriStr)
            }
            isAlipayScanCode() -> {
                Logger.logInfo(TAG, "this is haluodanche code")
                resultTypeForReport = "alipay_scan"
                buildAliScanIntent()
            }
            !DeviceConfig.isOptbPreset() && isAlipayCode(uriStr) &&
                !TextUtils.equals(CodeModuleUtil.getContext().packageName, HITOUCH_PACKAGE_NAME) -> {
                Logger.logInfo(TAG, "this is oversea alipay code")
                resultTypeForReport = "alipay_scan"
                buildAliScanIntent()
            }
            !DeviceConfig.isOptbPreset() && SbpayIntentHelper.isSbpayCode(uriStr) &&
                PackageManagerUtil.isAppAvailable(CodeModuleUtil.getContext(), SBPAY_PACKAGE_NAME) -> {
                Logger.logInfo(TAG, "this is oversea sbpay code")
                resultTypeForReport = "sbpay"
                SbpayIntentHelper.buildIntent(uriStr)
            }
            else -> {
                resultTypeForReport = "others"
                val mIntent: Intent = buildBrowserIntent(uriStr)
                // A mailto: URL still goes through buildBrowserIntent; the extra is added only
                // when no email app is found.
                if (uriStr.startsWith("mailto:")) {
                    val context = CodeModuleUtil.getContext()
                    if (!PackageManagerUtil.hasEmailApp(context)) {
                        mIntent.putExtra("no_app_open", "EMAIL_ADDRESS")
                        Logger.logInfo(TAG, "this is mail qrcode")
                    }
                }
                mIntent
            }
        }
    }

    /**
     * Mutates and returns intentTo; intentFrom only supplies the extras that AlipayCodeUtil
     * copies.
     */
    private fun fillAlipayIntent(intentFrom: Intent, intentTo: Intent): Intent {
        AlipayCodeUtil.fillAlipayExtras(intentFrom, intentTo, codeScanStatus)
        intentTo.putExtra("result", "none")
        intentTo.putExtra("qrcodeMode", "alipay")
        return intentTo
    }

    // Checks the URL safety and queries Alipay in parallel, giving up after six seconds
    private suspend fun getAliPayResult(): Intent {
        // Shared with the second async block, which writes the pay SDK answer into it.
        val intent = Intent()
        try {
            withTimeout(6000) {
                // Both jobs start before either await, so the URL check and the SDK query overlap
                // instead of running one after the other.
                val checkUriDef = coroutineScope.async { setSafeUri(CodeModuleUtil.checkUrl(uriStr)) }
                val aliCodeDef = coroutineScope.async {
                    val aliCode: String = AlipaySdkHelper.scanWithAlipay(uriStr, "QRCODE")
                    Logger.logInfo(TAG, "aliCode:$aliCode")
                    intent.putExtra("alipay_code_back", aliCode)
                }
                checkUriDef.await()
                aliCodeDef.await()
            }
        } catch (e: TimeoutCancellationException) {
            Logger.logInfo(TAG, "TimeoutCancellationException")
            // A fresh Intent drops any extra already written, so handle() falls back to
            // previousIntent; mIsSafetyUri keeps whatever setSafeUri stored before the timeout.
            return Intent()
        }
        return intent
    }

    private fun getConfigValue(key: String): String {
        return JsonValueFetcher.getJsonValue(CodeModuleUtil.getContext(), "code_scan_url.json", key)
    }

    /**
     * Later steps override earlier ones: a Douyin code replaces the url mode, and finishAll
     * replaces the package that the Vmall check may have set.
     */
    private fun buildSafeUrlIntent(urlStr: String): Intent {
        val intent = Intent().apply {
            action = Intent.ACTION_VIEW
            putExtra("check_uri_safety", true)
            putExtra("qrcodeMode", "url")
            data = Uri.parse(urlStr)
            if (CodeModuleUtil.isSafeMode2()) {
                putExtra("check_safe_mode", true)
            }
            if (!DeviceConfig.isOptbPreset()) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (VmallUtil.isVmallUrl(urlStr) && VmallUtil.isVmallVersionSupported(BaseAppUtil.getAppContext())) {
                setPackage(VmallUtil.getVmallPackageName())
            }
            if (AlipayCodeUtil.isDouyinCode(uriStr)) {
                putExtra("qrcodeMode", "douyin")
            }
            if (codeScanStatus.finishAll) {
                setPackage("com.huawei.browser")
            }
        }
        return intent
    }

    // Lower-cases an upper-case HTTP or HTTPS scheme
    private fun normalizeScheme(url: String): String {
        var urlStr = url
        if (urlStr.startsWith("HTTP://")) {
            urlStr = "http" + urlStr.substring(4)
        } else if (urlStr.startsWith("HTTPS://")) {
            urlStr = "https" + urlStr.substring(5)
        }
        return urlStr
    }

    /**
     * An account login URL goes to the HWID app only if that app is installed; otherwise it goes
     * through the same safety split as any other URL.
     */
    private fun buildQrIntent(urlStr: String): Intent {
        return if (isAccountLoginUrl(urlStr) &&
            PackageManagerUtil.isAppAvailable(CodeModuleUtil.getContext(), HWID_PACKAGE_NAME)) {
            Intent().apply {
                action = "com.huawei.intent.action.QRCODE"
                `package` = HWID_PACKAGE_NAME
                putExtra("QRCode_errContent", urlStr)
            }
        } else {
            Logger.logInfo(TAG, "mIsSafetyUri:$mIsSafetyUri")
            if (isSafetyUri()) {
                Logger.logInfo(TAG, "is Safety Uri")
                buildSafeUrlIntent(urlStr)
            } else {
                Logger.logInfo(TAG, "is not Safety Uri")
                buildFallbackIntent("url", urlStr, codeScanStatus)
            }
        }
    }

    /**
     * When the SDK's Intent reports the app as not installed, its extras are moved onto a new
     * Intent marked with the alipay mode.
     */
    private fun buildAliScanIntent(): Intent {
        val aliScanIntent = AlipaySdkHelper.buildScanIntent()
        if (!IntentExtraUtils.getBooleanExtra(aliScanIntent, "ALIPAY_NOT_INSTALL", false)) {
            return aliScanIntent
        }
        return fillAlipayIntent(aliScanIntent, Intent())
    }

    private fun isAlipayCode(url: String): Boolean {
        // Unlike isAlipayScanCode, this reads the config through the app context rather than
        // CodeModuleUtil's context.
        val alipayPrefix = JsonValueFetcher.getJsonValue(BaseAppUtil.getAppContext(), "code_scan_url.json", "ALIPAY_PREFIX")
        return !TextUtils.isEmpty(url) && url.startsWith(alipayPrefix)
    }

    /**
     * The download URL must match exactly; the other three configured URLs match as prefixes, and
     * an empty configured value never matches.
     */
    private fun isHonorStoreUrl(): Boolean {
        val honorStoreUrl = getConfigValue("HONOR_STORE_DOWNLOAD_URL")
        val honorStoreMemberUrl = getConfigValue("HONOR_STORE_MEMBER_URL")
        val honorSelfServiceUrl = getConfigValue("HONOR_SELF_SERVICE_MNG_URL")
        val honorSelfServiceNewDeviceUrl = getConfigValue("HONOR_SELF_SERVICE_NEW_DEVICE_URL")
        return uriStr == honorStoreUrl ||
            honorStoreMemberUrl.isNotEmpty() && uriStr.startsWith(honorStoreMemberUrl) ||
            honorSelfServiceUrl.isNotEmpty() && uriStr.startsWith(honorSelfServiceUrl) ||
            (honorSelfServiceNewDeviceUrl.isNotEmpty() && uriStr.startsWith(honorSelfServiceNewDeviceUrl))
    }

    /**
     * find() accepts a match anywhere in the URL, not only at the start; the pattern is read and
     * compiled again on every call.
     */
    private fun isAccountLoginUrl(url: String): Boolean {
        if (TextUtils.isEmpty(url)) {
            return false
        }
        val patternStr = ThirdPartyConfigReader.getThirdPartyValue("HUAWEI_ACCOUNT_LOGIN_URL")
        val pattern = Pattern.compile(patternStr)
        val matcher = pattern.matcher(url)
        return matcher.find()
    }

    private fun isMarketUrl(url: String): Boolean = if (!TextUtils.isEmpty(url)) url.startsWith("market://") else false

    /**
     * Called from getAliPayResult once the parallel URL check completes.
     */
    fun setSafeUri(isSafe: Boolean) {
        mIsSafetyUri = isSafe
    }

    /**
     * There are three outcomes. Code 121 starts the hand-off and returns null. When the device is
     * not the preset type, or the flashlight is on without autofocus and the code is non-zero, it
     * returns an empty Intent. Otherwise it waits for getAliPayResult. For example, with a preset
     * device, flashlight on, autofocus off and code 0, the query still runs.
     */
    suspend fun handleExtraStep(isFlashLightOn: Boolean, isAutoFocus: Boolean, thirdResultCode: Int): Intent? {
        if (thirdResultCode == 121) {
            hiTouchTransFlag = true
            // Other activities are closed before the hand-off starts in its own task.
            ActivityContainer.getInstance().finishOtherActivities()
            val hiTouchIntent = Intent(BaseAppUtil.getAppContext(), HiTouchTransActivity::class.java)
            // 该flag表示将HiTouchTransActivity作为一个单独的Task拉起
            hiTouchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            hiTouchIntent.putExtra("ALIPAY_URL", uriStr)
            // The hand-off receives the Intent that handle() would otherwise have returned;
            // building it here also sets resultTypeForReport.
            hiTouchIntent.putExtra("PREVIOUS_INTENT", buildPreviousIntent())
            hiTouchIntent.putExtra("QRCodeType", "URI")
            hiTouchIntent.putExtra("QRBarCodeType", "QRCODE")
            BaseAppUtil.getAppContext().startActivity(hiTouchIntent)
            return null
        }
        val intent = Intent()
        // && binds tighter than ||, so the flashlight condition is grouped on its own and any
        // non-preset device skips the query.
        return if (!DeviceConfig.isOptbPreset() || isFlashLightOn && !isAutoFocus && thirdResultCode != 0) {
            intent
        } else {
            getAliPayResult()
        }
    }

    companion object {
        private const val TAG = "UrlInfoHandler"
        private const val SBPAY_PACKAGE_NAME = "ru.nspk.sbpay"

        private const val HWID_PACKAGE_NAME = "com.huawei.hwid"
        private const val HITOUCH_PACKAGE_NAME = "com.huawei.hitouch"
    }
}
