/*
 * Shows the privacy agreement in a WebView and falls back to a no-network layout when the page
 * cannot be loaded. onCreate inflates the layout, prepares the WebView, settings button and
 * toolbar, then launches a coroutine on the UI scope that picks a URL and loads it. In the
 * start-up guide the URL is loaded directly with no result check. Otherwise an empty URL, a
 * ten-second timeout or an "error" result switches to the error layout. loadJob links onCreate to
 * onDestroy so the load is cancelled when the activity goes away.
 */
package com.huawei.scanner.privacy

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.huawei.hitouch.hitouchcommon.common.util.ActivityUtil
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil
import com.huawei.hitouch.privacycommon.PrivacyAreaInterface
import com.huawei.hitouch.privacymodule.PrivacyGetUrl
import com.huawei.hitouch.privacymodule.PrivacyWebViewClient
import com.huawei.hitouch.privacymodule.WebViewUtil
import com.huawei.scanner.R
import app.common.ActivityStarter
import com.huawei.scanner.basicmodule.activity.ContainerScannerActivity
import com.huawei.base.log.Logger
import com.huawei.scanner.commonutil.NetworkUtil2
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.screen.ScreenUtil2

import huawei.android.widget.HwToolbar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.qualifier.named

/**
 * 用户协议隐私页面
 */
class PrivacyDisplayActivity : ContainerScannerActivity(), KoinComponent {

    /**
     * Used only by getGrsPrivacyUrl, to check whether a network area is known.
     */
    private val privacyArea by inject<PrivacyAreaInterface>()
    /**
     * Resolved from Koin when the activity is constructed; the coroutine launched on it is kept in
     * loadJob.
     */
    private val uiScope: CoroutineScope = get(named("Coroutine_Scope_Ui"))
    /**
     * The view lookups are lazy and cache the first findViewById result, so they must not be read
     * before setContentView runs in onCreate.
     */
    private val privacyAgreementLayout by lazy {
        findViewById<RelativeLayout>(R.id.privacy_agreement_layout)
    }
    private val toolbar by lazy {
        findViewById<HwToolbar>(R.id.hw_toolbar)
    }
    private val webView by lazy {
        findViewById<WebView>(R.id.agreement_privacy_webview_content)
    }
    private val settingButton by lazy {
        findViewById<Button>(R.id.setting_button)
    }
    /**
     * Set in onCreate and cancelled and cleared in onDestroy, so a pending load does not resume
     * after the activity is destroyed.
     */
    private var loadJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement_privacy_display_layout)
        // The WebView is set up before the coroutine can call loadUrl on it.
        WebViewUtil.initAgreementPrivacyWebView(webView)
        setupSettingButton()
        ActivityUtil.setupHwToolbar(this, 0, toolbar, false)
        loadJob = uiScope.launch {
            val privacyUrl = getPrivacyUrl()
            // In guide mode the local file URL is loaded directly, with no timeout or error
            // fallback.
            if (HiTouchEnvironmentUtil.isCurrentInStartUpGuide(this@PrivacyDisplayActivity)) {
                loadPrivacyUrl(privacyUrl)
            } else {
                loadCloudPrivacyPage(privacyUrl)
            }
        }
    }

    override fun onDestroy() {
        loadJob?.cancel()
        loadJob = null
        super.onDestroy()
    }

    private fun setupWindow() {
        ActivityUtil.setWindowBackgroundTransparent(this)
        toolbar.background = resources.getDrawable(R.color.emui_color_subbg)
    }

    /**
     * 获取场景隐私
     *
     * @return 返回隐私url
     */
    private suspend fun getPrivacyUrl(): String {
        // Branches are tried in order: the start-up guide wins over the "settingOrAbout" extra,
        // which defaults to false when absent. Any other case uses the area-based lookup, which
        // may return an empty string.
        return when {
            HiTouchEnvironmentUtil.isCurrentInStartUpGuide(this@PrivacyDisplayActivity) -> {
                get<PrivacyGetUrl>().getPrivacyFileWithLocal()
            }
            intent.getBooleanExtra("settingOrAbout", false) -> {
                get<PrivacyGetUrl>().getPrivacyUrlWithDefault()
            }
            else -> {
                getGrsPrivacyUrl()
            }
        }
    }

    private suspend fun loadCloudPrivacyPage(privacyUrl: String) {
        // An empty URL is shown as the no-network page without loading anything.
        if (privacyUrl.isEmpty()) {
            displayNoNetworkPage()
            return
        }
        val result = loadPrivacyPageForNormalStatus(privacyUrl)
        Logger.i(TAG, "loadPrivacyPageForNormalStatus res: $result")
        // Null means the timeout fired, and the literal "error" is treated as a failure. Any other
        // resumed string counts as success and leaves the WebView visible.
        if (result == null || result == "error") {
            Logger.i(TAG, "loadPrivacyPageForNormalStatus time out or error.")
            displayError()
        }
    }

    /**
     * 加载失败显示无网络
     */
    private fun displayError() {
        Logger.e(TAG, "displayError")
        displayNoNetworkPage()
    }

    private fun loadPrivacyUrl(url: String) {
        webView.loadUrl(url)
    }

    /**
     * 普通状态加载隐私页面
     */
    private suspend fun loadPrivacyPageForNormalStatus(privacyUrl: String): String? {
        var res: String? = null
        try {
            // 10000 ms gives the page ten seconds to resume the continuation.
            withTimeout(10000L) {
                // If the timeout fires first, withTimeout cancels this suspension and throws
                // TimeoutCancellationException. That exception is caught below, so res stays null
                // and the caller sees a timeout.
                res = suspendCancellableCoroutine<String> {
                    // The client holds the continuation so it can resume with a result; each call
                    // replaces the WebView's previous client.
                    webView.webViewClient = PrivacyWebViewClient(it)
                    webView.loadUrl(privacyUrl)
                }
            }
        } catch (exception: TimeoutCancellationException) {
            Logger.i("suspendCoroutineWithTimeout", "suspendCoroutineWithTimeout timeout")
        }
        return res
    }

    private fun setupSettingButton() {
        settingButton.setOnClickListener {
            Logger.i(TAG, "click SettingButton")
            // Opens the system settings screen, limited to the settings package and started in a
            // new task.
            val intent = Intent(Settings.ACTION_SETTINGS)
            intent.setPackage("com.android.settings")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ActivityStarter.start(this, intent)
        }
    }

    private fun displayNoNetworkPage() {
        Logger.e(TAG, "displayNoNetworkPage")
        // Also changes the window background and toolbar colour before swapping the WebView for
        // the error layout.
        setupWindow()
        val networkErrorLayout = findViewById<LinearLayout>(R.id.network_error)
        webView.visibility = View.GONE
        // 显示加载失败页面
        networkErrorLayout.visibility = View.VISIBLE
    }

    private suspend fun getGrsPrivacyUrl(): String {
        // Returns an empty string when no area is known or there is no connection, and
        // loadCloudPrivacyPage turns that into the no-network page.
        if (privacyArea.getAreaByNetwork().isEmpty() || !NetworkUtil2.isNetworkConnected()) {
            return ""
        }
        return get<PrivacyGetUrl>().getPrivacyUrlWithGrsArea()
    }

    /**
     * Menu item click.
     *
     * @param item item
     * @return boolean
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The toolbar home button acts like back.
                super.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        if (HiTouchEnvironmentUtil.isCurrentInStartUpGuide(this@PrivacyDisplayActivity)) {
            // Returning true consumes long presses, so the WebView's default long-press handling
            // does not run in guide mode.
            webView.setOnLongClickListener { true }
            ScreenUtil2.adjustLayout(privacyAgreementLayout)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Portrait is forced only on a tablet in the start-up guide that is not a special device.
        // In every other case BEHIND makes the activity follow the orientation of the activity
        // beneath it.
        requestedOrientation = if (ScreenUtil2.isTablet() &&
            HiTouchEnvironmentUtil.isCurrentInStartUpGuide(this@PrivacyDisplayActivity) && !BaseAppUtil.isSpecialDevice()) {
            Logger.i(TAG, "onConfigurationChanged portrait")
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            Logger.i(TAG, "onConfigurationChanged behind")
            ActivityInfo.SCREEN_ORIENTATION_BEHIND
        }
        if (HiTouchEnvironmentUtil.isCurrentInStartUpGuide(this@PrivacyDisplayActivity)) {
            ScreenUtil2.adjustLayout(privacyAgreementLayout)
        }
    }

    companion object {
        private const val TAG = "UserAgreementActivity"
    }
}
