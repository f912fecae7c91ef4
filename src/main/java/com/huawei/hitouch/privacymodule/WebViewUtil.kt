/*
 * Prepares a WebView for showing the agreement and privacy pages. It turns on JavaScript and
 * fit-to-screen layout, and turns off file, content and geolocation access. It applies dark
 * styling when the system is in night mode and exposes one PrivacyDisplayHelper to page scripts
 * under two names. adaptWebViewDarkColorMode is called only from initAgreementPrivacyWebView.
 */
package com.huawei.hitouch.privacymodule

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

/**
 * 设置 webView 的属性相关的工具类
 */
object WebViewUtil {
    private const val TAG = "WebViewUtil"

    /**
     * webView 的深色模式适配(此处用系统深色模式(setForceDark)接口使webview强制显示深色)
     */
    private fun adaptWebViewDarkColorMode(webView: WebView) {
        var darkModeFlag = false
        val context = BaseAppUtil.getAppContext()
        if (context != null && context.resources != null &&
            context.resources.configuration != null) {
            // Only the night bits of uiMode are kept, so a value such as UI_MODE_NIGHT_YES |
            // UI_MODE_TYPE_NORMAL still compares equal to UI_MODE_NIGHT_YES.
            val nightMode = context.resources.configuration.uiMode and
                    Configuration.UI_MODE_NIGHT_MASK

            if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
                darkModeFlag = true
                // A transparent background lets the dark activity background show through instead
                // of a white flash.
                webView.setBackgroundColor(Color.TRANSPARENT)
                webView.background.alpha = 0
            } else {
                Logger.logInfo(TAG, "ui mode is not night mode.")
            }

            // forceDark exists only from API 29. On older devices night mode only changes the
            // background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // web 与 darkModeFlag 对应，而不是保持原样
                webView.settings.forceDark = if (darkModeFlag)
                    WebSettings.FORCE_DARK_ON else WebSettings.FORCE_DARK_OFF
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun initAgreementPrivacyWebView(webView: WebView) {
        // 允许JavaScript执行
        webView.settings.javaScriptEnabled = true
        // 设置加载进来的页面自适应手机屏幕
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.settings.allowFileAccess = false
        webView.settings.allowUniversalAccessFromFileURLs = false
        webView.settings.allowContentAccess = false
        webView.settings.setGeolocationEnabled(false)
        // WebView 的深色模式适配(此处用系统深色模式(setForceDark)接口使webview强制显示深色)
        adaptWebViewDarkColorMode(webView)
        // The same instance is registered under both names, so scripts calling checkMore or
        // agrattr reach one shared object.
        val helper = PrivacyDisplayHelper()
        webView.addJavascriptInterface(helper, "checkMore")
        webView.addJavascriptInterface(helper, "agrattr")
    }
}
