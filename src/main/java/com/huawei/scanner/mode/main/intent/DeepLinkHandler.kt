/*
 * Applies the side effects of an accepted deep link. onDeepLink filters by caller package and then
 * calls handleDeepLink, which sets pad mode from the link's scheme and host, may store the
 * "target" query parameter as the page tag and may clear pad mode again, then initialises TTS
 * words if pad mode is still on. All state lives in static BaseAppUtil flags, so the steps must
 * run in this order: the language check can only switch off what applyHiVoiceMode switched on.
 */
package com.huawei.scanner.mode.main.intent

import android.net.Uri
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.language.LanguageUtil
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.tts.TtsEngineWords

/**
 * 解析DeepLink指定的功能，执行后续的动作
 *
 */
class DeepLinkHandler {
    /**
     * Uri.getQueryParameter throws UnsupportedOperationException for opaque URIs such as
     * "mailto:x". That case is logged, and the page tag is left unchanged.
     */
    private fun setTargetLanguage(uri: Uri) {
        try {
            BaseAppUtil.setPageTag(uri.getQueryParameter("target"))
        } catch (e: UnsupportedOperationException) {
            Logger.logError(
                "XiaoyiSwitch", "deepLinkUri get target language occurred UnsupportedOperationException"
            )
        }
    }

    private fun handleDeepLink(uri: Uri) {
        val scheme = uri.scheme
        val host = uri.host
        applyHiVoiceMode(scheme, host)
        // When isOptbPreset is true, the target and language steps are skipped, and pad mode stays
        // as applyHiVoiceMode left it.
        if (!DeviceConfig.isOptbPreset()) {
            setTargetLanguage(uri)

            // 不支持当前朗读语言时，退出该模式
            if (!LanguageUtil.isTtsLanguageSameAsDefault()) {
                Logger.logInfo("XiaoyiSwitch", "is not supported speak language")
                BaseAppUtil.setPadMode(false)
            }
        }

        // This reads the final pad-mode value, after both the scheme/host step and the language
        // step.
        if (BaseAppUtil.isPadMode()) {
            TtsEngineWords.initWords()
        }
    }

    /**
     * Pad mode turns on only when the product check and both the host and scheme comparisons pass,
     * and reporting is then disabled. The else branch only clears pad mode and leaves reporting as
     * it was.
     */
    private fun applyHiVoiceMode(scheme: String?, host: String?) {
        if (ProductUtils.isXiaoYiProduct() && "xiaoyi.skill" == host
                && "com.huawei.hivision" == scheme
        ) {
            Logger.logInfo("XiaoyiSwitch", "setHiVoiceMode(true)")
            BaseAppUtil.setPadMode(true)
            BasicReporter.setReportEnabled(false)
        } else {
            Logger.logInfo("XiaoyiSwitch", "setHiVoiceMode(false)")
            BaseAppUtil.setPadMode(false)
        }
    }

    /**
     * A null package name is accepted along with the two listed assistant packages. Any other
     * caller gets no side effects at all.
     */
    fun onDeepLink(packageName: String?, deepLinkUri: Uri) {
        if (packageName == null
                || TextUtils.equals(packageName, "com.huawei.vassistant")
                || TextUtils.equals(packageName, "com.huawei.hiassistantoversea")
        ) {
            handleDeepLink(deepLinkUri)
        }
    }
}
