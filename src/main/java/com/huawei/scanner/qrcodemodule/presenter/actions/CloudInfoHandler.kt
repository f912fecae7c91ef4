/*
 * Turns a scanned code string into an Android Intent by matching it against a cached rule table,
 * falling back to URL or text handlers when no rule yields an intent. handle() calls
 * resolveCloudIntent, which reads the cached rules and tests each one by its match type. For each
 * rule it picks one IntentInfo, ordered by app type, and dispatches on that type to build a jump,
 * browser or request-specific intent. Jump targets are checked for installation and version, and
 * an app-market intent is built when the check fails. The matched code is stored in codeString,
 * which applyRuleData and buildBrowserIntent read later, so resolveCloudIntent must run before
 * them; a successful match also sets hasHistory on the shared CodeScanStatus.
 */
package com.huawei.scanner.qrcodemodule.presenter.actions

import android.content.ComponentName
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.base.util.Switches
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.common2.VmallUtil
import com.huawei.scanner.commonutil.NetworkUtil2
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.paymodule.report.CodeTypeReporter
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus
import com.huawei.scanner.qrcodemodule.cloudserver.bean.basebean.IntentInfo
import com.huawei.scanner.qrcodemodule.cloudserver.bean.basebean.Rule
import com.huawei.scanner.qrcodemodule.result.AppNameMapper
import com.huawei.scanner.qrcodemodule.result.CodeTextCleaner
import com.huawei.scanner.qrcodemodule.result.CacheFileUtil
import com.huawei.scanner.qrcodemodule.result.ResultMapper
import com.huawei.scanner.qrcodemodule.result.ScanBigDataReporter
import com.huawei.scanner.qrcodemodule.result.ScanIntentFactory
import com.huawei.scanner.qrcodemodule.result.VenueCodeJudgeUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Locale
import java.util.Optional
import java.util.stream.Collectors
import kotlin.math.max

/**
 * Handles one scanned string; isCloudMode only decides which fallback handler createDefaultIntent
 * uses.
 */
class CloudInfoHandler(
    private val isCloudMode: Boolean,
    uriStr: String,
    rect: Rect?,
    codeScanStatus: CodeScanStatus,
) : BaseCloudInfoHandler(uriStr, rect), KoinComponent {

    /**
     * Resolved through Koin at construction; supplies the scan source name and chip type used in
     * reports.
     */
    private val cloudService: ResultMapper = get()

    private val historyRepo: VenueCodeJudgeUtil = get()

    /**
     * Shared with the fallback handlers and mutated here (multiScreen, hasHistory), so callers see
     * these changes after handle().
     */
    private var scanStatus: CodeScanStatus = codeScanStatus

    /**
     * Null until resolveCloudIntent accepts a non-empty code; applyRuleData and buildBrowserIntent
     * read it afterwards.
     */
    private var codeString: String? = null

    init {
        // The check runs on the string with its byte-order mark stripped, and multiScreen stays
        // false whenever finishAll is already set.
        scanStatus.multiScreen = AlipayCodeUtil.isAlipayScan(CodeTextCleaner.stripBom(uriStr), codeScanStatus) && !codeScanStatus.finishAll
    }

    /**
     * Percent-decodes only for the pcassistant target, so "a%3Ab" becomes "a:b" there and stays as
     * is for other packages; any UnsupportedEncodingException is caught by applyRuleData.
     */
    private fun decodeJumpUri(intentInfo: IntentInfo, jumpUrl: String): Uri {
        var url = jumpUrl
        if (isPcAssistant(intentInfo)) {
            url = URLDecoder.decode(url, "UTF-8")
        }
        return Uri.parse(url)
    }

    /**
     * Returns empty when the status is not a supported request. If the factory builds nothing, an
     * intent carrying result "none" is returned instead, so the caller still gets a result; the
     * success report is sent only when a real intent was built.
     */
    private fun getWechatIntent(): Optional<Intent> {
        if (!AlipayCodeUtil.isWechatRequest(scanStatus)) {
            Logger.logInfo(TAG, "not from request that support wechat code")
            return Optional.empty()
        }
        val wechatIntent = ScanIntentFactory.buildScanIntent(scanStatus.resultCode)
        if (wechatIntent == null) {
            val intent = Intent()
            intent.putExtra("result", "none")
            return Optional.of(intent)
        } else {
            val loginType = "WeChat"
            get<ScanBigDataReporter>().reportCodeScanSuccess(loginType, scanStatus)
        }
        return Optional.of(wechatIntent)
    }

    /**
     * finishAll forces an empty result, which makes handle() fall through to the default URL or
     * text handler.
     */
    private fun getWechatIntentByStatus(scanStatus: CodeScanStatus): Optional<Intent> {
        Logger.logInfo(TAG, "getWechatIntent")
        return if (scanStatus.finishAll) {
            Logger.logInfo(TAG, "getWechatIntent force to jump to Browser")
            Optional.empty()
        } else {
            getWechatIntent()
        }
    }

    private fun isPcAssistant(info: IntentInfo): Boolean {
        return TextUtils.equals(info.getPackageName(), "com.huawei.pcassistant")
    }

    /**
     * Returns true only when the target is installed and its version is at least the rule's
     * version. The pcassistant package is swapped for its alternate name on the newer SDK before
     * checking. A "hivision" source reports chip -1 and any other source reports the service's
     * chip type. Each failure sends its own report event.
     */
    private fun tryJumpToApp(packageName: String, version: String): Boolean {
        val loginType = get<AppNameMapper>().getAppName(packageName)
        var newPackageName = packageName
        if (ProductUtils.isHonorNewSdk() && newPackageName == "com.huawei.pcassistant") {
            newPackageName = "com.hihonor.pcassistant"
        }
        val sourceName = cloudService.mapSource(scanStatus.resultCode)
        val chipType = if ("hivision" == sourceName) {
            -1
        } else {
            cloudService.chipType
        }
        if (!PackageManagerUtil.isAppAvailable(BaseAppUtil.getAppContext(), newPackageName)) {
            Logger.logInfo(TAG, "jump activity is inavailable")
            BasicReporter.reportEventWithJson(
                BaseAppUtil.getAppContext(),
                ScanConfig.ReportEventId.APP_NOT_INSTALLED.code,
                JSONObject().apply {
                    put("type", loginType)
                    put("source", sourceName)
                    put("chip", chipType)
                },
            )
            return false
        }
        val localVersion = PackageManagerUtil.getAppVersionName(BaseAppUtil.getAppContext(), newPackageName)
        val result = compareVersion(localVersion, version)
        if (result < 0) {
            Logger.logInfo(TAG, "jump activity version is not match")
            BasicReporter.reportEventWithJson(
                BaseAppUtil.getAppContext(),
                ScanConfig.ReportEventId.APP_VERSION_LOW.code,
                JSONObject().apply {
                    put("type", loginType)
                    put("source", sourceName)
                    put("chip", chipType)
                },
            )
            return false
        }
        get<ScanBigDataReporter>().reportCodeScanSuccess(loginType, scanStatus)
        return true
    }

    /**
     * Compares dot-separated numeric segments left to right, and missing segments count as 0.
     * "10.2" vs "10.1.5" gives 1 at the second segment, and "1.0" vs "1.0.0" gives 0. If a segment
     * is not a number, the cloud value becomes 0 and the local value keeps what was parsed before
     * the failure, which is 0 when the local segment itself failed.
     */
    private fun compareVersion(local: String, cloud: String): Int {
        val localList = local.split("\\.".toRegex())
        val cloudList = cloud.split("\\.".toRegex())
        val maxigetLength = max(localList.size, cloudList.size)
        var position = 0
        while (position < maxigetLength) {
            var intLocal = 0
            var intCloud: Int
            try {
                intLocal = if (position < localList.size) localList[position].toInt() else 0
                intCloud = if (position < cloudList.size) cloudList[position].toInt() else 0
            } catch (numberException: NumberFormatException) {
                Logger.logError(TAG, "compareVersion NumberFormatException")
                intCloud = 0
            }
            if (intLocal < intCloud) {
                return -1
            }
            if (intLocal > intCloud) {
                return 1
            }
            position++
            Logger.logInfo(TAG, "other step")
        }
        return 0
    }

    /**
     * Called only after index 0 was found unavailable and the list holds at least two entries, so
     * the scan starts at index 1. If no entry is installed, the last entry is returned, so the
     * result is always present.
     */
    private fun pickAvailableInfo(sortedInfo: List<IntentInfo>): Optional<IntentInfo> {
        var tempIntentInfo = sortedInfo[1]
        for (index in 1 until sortedInfo.size) {
            tempIntentInfo = sortedInfo[index]
            if (PackageManagerUtil.isAppAvailable(BaseAppUtil.getAppContext(), tempIntentInfo.getPackageName())) {
                Logger.logInfo(TAG, "available packageName:${tempIntentInfo.getPackageName()}")
                return Optional.of(tempIntentInfo)
            }
        }
        return Optional.of(tempIntentInfo)
    }

    private fun buildRuleUrl(rule: Rule): String {
        val schema = rule.getSchema() ?: ""
        val host = rule.getHost() ?: ""
        val port = rule.getPort() ?: ""
        val path = rule.getPath() ?: ""
        var url = "$schema://$host${if (!TextUtils.isEmpty(port)) ":$port" else ""}$path"
        if (url.endsWith("/")) {
            url = url.substring(0, url.length - 1)
        }
        return url
    }

    /**
     * The component comes from getComponentName, so the pcassistant swap also applies to explicit
     * jumps.
     */
    private fun getExplicitIntent(jumpIntentInfo: IntentInfo): Intent {
        Logger.logInfo(TAG, "getExplicitJumpIntent")
        return Intent().apply {
            action = jumpIntentInfo.getAction()
            component = getComponentName(jumpIntentInfo)
        }
    }

    /**
     * Views the scanned code itself. The intent is pinned to the store app's package only when the
     * URL belongs to that store and the installed store version supports it; otherwise the system
     * chooses the handler.
     */
    private fun buildBrowserIntent(): Optional<Intent> {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.putExtra("qrcodeMode", "url")
        intent.data = Uri.parse(codeString)
        if (VmallUtil.isVmallUrl(codeString) && VmallUtil.isVmallVersionSupported(BaseAppUtil.getAppContext())) {
            intent.`package` = VmallUtil.getVmallPackageName()
        }
        return Optional.of(intent)
    }

    /**
     * Only the action and package are set, so the system resolves the target activity inside that
     * package.
     */
    private fun getImplicitIntent(jumpIntentInfo: IntentInfo): Intent {
        Logger.logInfo(TAG, "getImplicitJumpIntent")
        return Intent(jumpIntentInfo.getAction()).apply {
            `package` = jumpIntentInfo.getPackageName()
        }
    }

    /**
     * Case-insensitive prefix test against the URL built from the rule's parts; a match whose rule
     * has no intent info still yields empty.
     */
    private fun matchRuleUrlPrefix(cloudRetrunCode: String, rule: Rule): Optional<ArrayList<IntentInfo>> {
        val ruleUrl = buildRuleUrl(rule)
        val ruleUrlLow = ruleUrl.lowercase(Locale.ROOT)
        if (cloudRetrunCode.lowercase(Locale.ROOT).startsWith(ruleUrlLow)) {
            return Optional.ofNullable(rule.getIntentInfo())
        }
        return Optional.empty()
    }

    /**
     * Same case-insensitive test, using the rule's matched string as the prefix.
     */
    private fun matchStartsWith(cloudRetrunCode: String, rule: Rule): Optional<ArrayList<IntentInfo>> {
        if (cloudRetrunCode.lowercase(Locale.ROOT).startsWith(rule.getMatchedStr().lowercase(Locale.ROOT))) {
            return Optional.ofNullable(rule.getIntentInfo())
        }
        return Optional.empty()
    }

    /**
     * Same case-insensitive test, using the rule's matched string as the suffix.
     */
    private fun matchEndsWith(cloudRetrunCode: String, rule: Rule): Optional<ArrayList<IntentInfo>> {
        if (cloudRetrunCode.lowercase(Locale.ROOT).endsWith(rule.getMatchedStr().lowercase(Locale.ROOT))) {
            return Optional.ofNullable(rule.getIntentInfo())
        }
        return Optional.empty()
    }

    /**
     * An absent or empty list gives empty. Otherwise the entry with the lowest app type is taken,
     * and another entry is looked for only when that one is not installed and alternatives exist.
     */
    private fun selectIntentInfo(intentInfos: Optional<ArrayList<IntentInfo>>): Optional<IntentInfo> {
        if (!intentInfos.isPresent || intentInfos.get().size == 0) {
            return Optional.empty<IntentInfo>()
        }
        val sorted = sortAvailableInfos(intentInfos)
        val info = sorted[0]
        if (!PackageManagerUtil.isAppAvailable(BaseAppUtil.getAppContext(), info.getPackageName()) && sorted.size > 1) {
            Logger.logInfo(TAG, "app not available")
            return pickAvailableInfo(sorted)
        }
        return Optional.ofNullable(info)
    }

    /**
     * A urlValueType of 1 uses the rule's URL as data; any other value uses the scanned code. When
     * an extra key is set, the scanned code is also put under that key. The given intent is
     * modified in place and returned, or empty when decoding fails.
     */
    private fun applyRuleData(baseIntent: Intent, jumpIntentInfo: IntentInfo): Optional<Intent> {
        val deeplink = if (jumpIntentInfo.getUrlValueType() == 1) {
            jumpIntentInfo.getUrl()
        } else {
            codeString
        }
        if (!TextUtils.isEmpty(jumpIntentInfo.getExtraValueKey())) {
            baseIntent.putExtra(jumpIntentInfo.getExtraValueKey(), codeString)
            Logger.logInfo(TAG, "key: ${jumpIntentInfo.getExtraValueKey()}")
        }
        val uri = try {
            decodeJumpUri(jumpIntentInfo, deeplink ?: "")
        } catch (e: UnsupportedEncodingException) {
            Logger.logError(TAG, "decode URL error")
            return Optional.empty()
        }
        baseIntent.data = uri
        baseIntent.putExtra("clientId", "YOUR_CLIENT_ID")
        return Optional.of(baseIntent)
    }

    /**
     * The two excluded packages return empty, which leads handle() to its default handler; other
     * packages get a market details page opened in a new task.
     */
    private fun buildMarketIntent(jumpIntentInfo: IntentInfo): Optional<Intent> {
        if (jumpIntentInfo.getPackageName() == "com.huawei.pcassistant") {
            Logger.logInfo(TAG, "pcassistant is not pre install")
            return Optional.empty()
        }
        if (jumpIntentInfo.getPackageName() == "com.huawei.works") {
            Logger.logInfo(TAG, "welink is need open with browser")
            return Optional.empty()
        }
        val uri: Uri = Uri.parse(StringBuilder().append("market://details?id=").append(jumpIntentInfo.getPackageName()).toString())
        val intent: Intent = Intent(Intent.ACTION_VIEW, uri).apply {
            `package` = "com.huawei.appmarket"
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        return Optional.of(intent)
    }

    /**
     * A missing activity means an implicit jump, while an explicit jump also needs an app version
     * or nothing is returned.
     */
    private fun resolveJumpIntent(jumpIntentInfo: IntentInfo?): Optional<Intent> {
        // Validate jumpIntentInfo
        if (jumpIntentInfo == null || TextUtils.isEmpty(jumpIntentInfo.getPackageName())) {
            return Optional.empty<Intent>()
        }

        // Check if it's implicit jump (no activity specified)
        val isImplicitJump = TextUtils.isEmpty(jumpIntentInfo.getActivity())

        // An explicit jump needs an app version
        if (!isImplicitJump && TextUtils.isEmpty(jumpIntentInfo.getAppVersion())) {
            return Optional.empty<Intent>()
        }

        Logger.logInfo(TAG, "check jump isImplicitJump: $isImplicitJump")

        // Determine if target APP can jump
        val isJumpValid = if (isImplicitJump) {
            // Implicit jump: check if Intent can be handled by system
            val baseIntent = applyRuleData(getImplicitIntent(jumpIntentInfo), jumpIntentInfo)
            // The implicit check builds a throwaway intent because applyRuleData modifies the
            // intent it is given; a fresh one is built below for the result.
            if (baseIntent.isPresent) {
                PackageManagerUtil.canHandleIntent(BaseAppUtil.getAppContext(), baseIntent.get())
            } else {
                false
            }
        } else {
            // Explicit jump: check that the target APP is installed and new enough
            tryJumpToApp(jumpIntentInfo.getPackageName(), jumpIntentInfo.getAppVersion())
        }

        Logger.logInfo(TAG, "isJumpValid: $isJumpValid")

        // An invalid jump is not dropped; it becomes a market intent, or empty for the excluded
        // packages.
        if (!isJumpValid) {
            return buildMarketIntent(jumpIntentInfo)
        }

        val baseIntent = if (isImplicitJump) {
            getImplicitIntent(jumpIntentInfo)
        } else {
            getExplicitIntent(jumpIntentInfo)
        }
        return applyRuleData(baseIntent, jumpIntentInfo)
    }

    /**
     * The pcassistant package on the newer SDK maps to a fixed alternate component; every other
     * case uses the rule's package and activity.
     */
    private fun getComponentName(intentInfo: IntentInfo): ComponentName {
        return if (!ProductUtils.isHonorNewSdk() || intentInfo.getPackageName() != "com.huawei.pcassistant") {
            ComponentName(intentInfo.getPackageName(), intentInfo.getActivity())
        } else {
            ComponentName("com.hihonor.pcassistant", "com.hihonor.pcassistant.ui.MainActivityEx")
        }
    }

    /**
     * Null entries are dropped and the rest are ordered by ascending app type, so type 0 (app
     * jump) comes before 2 (browser) and 3. Stream sorting is stable, so ties keep their rule
     * order.
     */
    private fun sortAvailableInfos(intentInfos: Optional<ArrayList<IntentInfo>>): List<IntentInfo> {
        val newList = ArrayList<IntentInfo>(intentInfos.get().size).apply {
            addAll(intentInfos.get())
        }.stream().filter { it != null }.sorted { intentInfo, compareInfo ->
            intentInfo.getAppType() - compareInfo.getAppType()
        }.collect(Collectors.toList())
        newList.forEach { item -> Logger.logInfo(TAG, "intentInfo appType is: ${item.getAppType()}") }
        return newList
    }

    /**
     * Rules are tried in table order, and the first one yielding a selectable IntentInfo decides
     * the result, even if resolveIntent then returns empty. Later rules are not tried.
     */
    fun resolveCloudIntent(cloudCodeValue: String?, codeScanStatus: CodeScanStatus): Optional<Intent> {
        if (TextUtils.isEmpty(cloudCodeValue)) {
            return Optional.empty()
        }
        codeString = cloudCodeValue
        Logger.logDebug(TAG, "codeStr: $codeString")

        // Load the cached rule table
        val decodePayload = CacheFileUtil.readCache("query_cache.json")

        // A missing cache or an empty rule list ends matching with no intent.
        if (!decodePayload.isPresent || decodePayload.get().getRuleList().isNullOrEmpty()) {
            return Optional.empty()
        }

        // Iterate through rules to find matches
        for (rule in decodePayload.get().getRuleList()) {
            var selectResult = Optional.empty<ArrayList<IntentInfo>>()

            // Match based on type
            if (cloudCodeValue != null) {
                val matchType = rule.getMatchType()
                // Match types other than 0, 1 and 2 leave the result empty, so such rules are
                // skipped.
                if (matchType == 0) {
                    selectResult = matchRuleUrlPrefix(cloudCodeValue, rule)
                } else if (matchType == 1) {
                    selectResult = matchStartsWith(cloudCodeValue, rule)
                } else if (matchType == 2) {
                    selectResult = matchEndsWith(cloudCodeValue, rule)
                }
            }

            val intentInfo = selectIntentInfo(selectResult)
            if (intentInfo.isPresent) {
                return resolveIntent(intentInfo.get(), codeScanStatus)
            }
        }

        return Optional.empty()
    }

    private fun resolveIntent(intentInfo: IntentInfo?, scanStatus: CodeScanStatus): Optional<Intent> {
        if (intentInfo == null) {
            Logger.logInfo(TAG, "intentInfo is null")
            return Optional.empty()
        }

        // Only app types 0, 2 and 3 produce intents; any other type returns empty.
        return when (intentInfo.getAppType()) {
            0 -> resolveJumpIntent(intentInfo)
            2 -> buildBrowserIntent()
            3 -> getWechatIntentByStatus(scanStatus)
            else -> {
                Logger.logInfo(TAG, "default process")
                Optional.empty<Intent>()
            }
        }
    }

    /**
     * Requires that the code is neither an Alipay path nor an Alipay scan, that a network is
     * connected and that the device preset flag is set.
     */
    override fun canHandle(): Boolean {
        return !AlipayCodeUtil.isAlipayPath(uriStr) && !AlipayCodeUtil.isAlipayScan(uriStr, scanStatus) &&
            NetworkUtil2.isNetworkConnected() && DeviceConfig.isOptbPreset()
    }

    /**
     * The venue-district report is sent whether or not a rule matched. A matched intent gets mode,
     * cloud and rect extras before it is returned.
     */
    override suspend fun handle(): Intent? {
        if (Switches.alwaysTrue()) {
            val matchResult = resolveCloudIntent(uriStr, scanStatus)
            val matchedDistrict = historyRepo.matchVenueCodeDistrict(uriStr)
            matchedDistrict?.let { district ->
                CodeTypeReporter.reportCodeTypeClick(district)
            }
            if (matchResult.isPresent) {
                Logger.logInfo(TAG, "deeplink is find in rule table")
                CodeTypeReporter.reportScanCodeType(CODE_TYPE_RULELIST)
                val intent = matchResult.get()
                intent.putExtra("qrcodeMode", "url")
                intent.putExtra("qrcodeCloudMode", "cloud")
                intent.putExtra("QrcodeRect", rect)
                // Only intents addressed to the systemserver package are flagged as a system
                // component.
                if (intent.component != null &&
                    TextUtils.equals(intent.component?.packageName, "com.huawei.systemserver")) {
                    intent.putExtra("IS_SYSTEM_COMPONENT", true)
                }
                // Only a rule match marks the status; unmatched codes leave it to the default
                // handlers.
                scanStatus.hasHistory = true
                return intent
            }
        }
        return createDefaultIntent()
    }

    /**
     * Cloud mode hands the string to the URL handler and any other mode to the text handler, both
     * sharing this scan status.
     */
    private suspend fun createDefaultIntent(): Intent? {
        if (isCloudMode) {
            return UrlInfoHandler(uriStr, rect, scanStatus).handle()
        }
        return TextInfoHandler(uriStr, rect, scanStatus).handle()
    }

    companion object {
        private const val TAG = "CloudInfoHandler"
        /**
         * Reported as the scan code type whenever the rule table yields an intent.
         */
        private const val CODE_TYPE_RULELIST = "rulelist"
    }
}
