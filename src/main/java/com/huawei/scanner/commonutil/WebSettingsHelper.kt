package com.huawei.scanner.commonutil

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.common2.DeviceConfig

/**
 * Helper methods for WebView settings.
 */
object WebSettingsHelper {
    private const val WEBVIEW_NAME_GOOGLE = "com.google.android.webview"
    private const val WEBVIEW_NAME_HUAWEI = "com.huawei.webview"

    /**
     * Restrict webview settings by default.
     *
     * Web features are all turned off by default.
     */
    @JvmStatic
    fun restrictWebSettings(webView: WebView): WebSettings {
        // Content debugging is only switched off when a known WebView package is enabled.
        if (isWebViewEnabled()) {
            WebView.setWebContentsDebuggingEnabled(false)
        }
        val settings = webView.settings
        // May turn force dark on, before the restrictions below are applied.
        applyForceDark(settings)
        settings.useWideViewPort = false

        settings.javaScriptEnabled = false //禁用JS
        settings.setAppCacheEnabled(false)  //禁用浏览器缓存
        // Network images are blocked and automatic image loading is off, so no image loads unless
        // a caller re-enables it.
        settings.blockNetworkImage = true //禁用网络图片
        settings.loadsImagesAutomatically = false //加载图片, 默认为true
        settings.setGeolocationEnabled(false)
        settings.setNeedInitialFocus(false)
        settings.setGeolocationEnabled(false)
        settings.setAllowContentAccess(false)
        settings.domStorageEnabled = false
        settings.savePassword = false // 禁用密码保存功能
        settings.saveFormData = false // 禁用表单数据保存功能
        settings.allowFileAccess = false // 禁止访问本地文件系统
        settings.allowFileAccessFromFileURLs = false
        // Returned so callers can loosen specific settings afterwards, for example with
        // enableZoom.
        return settings
    }

    /**
     * Reset Force Dark to its off value.
     * Prior API 29 has no setForceDark API, return immediately.
     *
     * @param settings WebSettings
     */
    @JvmStatic
    fun resetForceDark(settings: WebSettings?) {
        // forceDark exists only from API 29. A null settings is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return
        }
        settings?.forceDark = WebSettings.FORCE_DARK_OFF
    }

    /**
     * Checks whether the Google or Huawei WebView package is present and enabled.
     *
     * @return true if one of the WebView packages is enabled
     */
    fun isWebViewEnabled(): Boolean {
        // The Google package is checked first. The Huawei package is consulted only when no Google
        // info was obtained, because it is untrusted or not installed.
        val packageManager = BaseAppUtil.getAppContext().packageManager
        var applicationInfo: ApplicationInfo? = null
        try {
            if (PackageManagerUtil.isTrustedApp(BaseAppUtil.getAppContext(), WEBVIEW_NAME_GOOGLE)) {
                applicationInfo = packageManager.getApplicationInfo(WEBVIEW_NAME_GOOGLE, 0)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.logInfo("WebViewUtil", "android webview package not found")
        }

        if (null != applicationInfo) {
            // A found but disabled Google package returns false without checking the Huawei one.
            return applicationInfo.enabled
        } else {
            try {
                if (PackageManagerUtil.isTrustedApp(BaseAppUtil.getAppContext(), WEBVIEW_NAME_HUAWEI)) {
                    applicationInfo = packageManager.getApplicationInfo(WEBVIEW_NAME_HUAWEI, 0)
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Logger.logInfo("WebViewUtil", "huawei webview package not found")
            }
            if (null != applicationInfo) {
                return applicationInfo.enabled
            }
        }

        return false
    }

    /**
     * Set webView setForceDark property to WebSettings.FORCE_DARK_ON
     * when dark mode is enabled and the device config does not exclude it.
     * @param settings WebSettings
     */
    fun applyForceDark(settings: WebSettings?) {
        if (settings == null) {
            return
        }
        // Preset devices never get force dark from here. This method only turns it on;
        // resetForceDark turns it off.
        val isPreset = DeviceConfig.isOptbPreset()
        if (!isPreset) {
            val isDarkMode = BaseAppUtil.isDarkModeEnabled(BaseAppUtil.getAppContext())
            if (isDarkMode) {
                settings.forceDark = WebSettings.FORCE_DARK_ON
            }
        }
    }

    /**
     * enable zoom by default
     */
    @JvmStatic
    fun enableZoom(settings: WebSettings?) {
        settings?.useWideViewPort = true
        settings?.builtInZoomControls = true
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        settings?.displayZoomControls = false
        settings?.setSupportZoom(true)
    }
}
