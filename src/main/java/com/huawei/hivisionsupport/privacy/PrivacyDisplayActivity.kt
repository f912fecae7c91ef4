/*
 * Shows a privacy statement in a WebView and picks where the page comes from based on the
 * startup-guide state and the launching intent's extras. onCreate inflates the layout and prepares
 * the WebView, the settings button and the toolbar. It then launches a main-thread coroutine that
 * resolves a URL through getPrivacyUrl. During the startup guide that URL is loaded directly.
 * Otherwise loadCloudPrivacyPage waits up to LOADING_TIMEOUT for PrivacyWebViewClient to resume a
 * continuation, and switches to the network-error layout when the URL is empty, the wait times out
 * or the result is "error". ARouterHelper.inject has to fill activityIntent before getPrivacyUrl
 * reads its extras.
 */
package com.huawei.hivisionsupport.privacy

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.base.log.Logger
import com.huawei.base.util.inflateSafely
import com.huawei.base.util.startActivitySafely
import com.huawei.hitouch.hitouchcommon.common.util.ActivityUtil
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil
import com.huawei.hitouch.privacycommon.PrivacyAreaInterface
import com.huawei.hitouch.privacymodule.PrivacyGetUrl
import com.huawei.hitouch.privacymodule.PrivacyWebViewClient
import com.huawei.hitouch.privacymodule.WebViewUtil
import com.huawei.hivisionsupport.R
import com.huawei.scanner.basicmodule.activity.ContainerScannerActivity
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.NetworkUtil2
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.navigation.bar.ScreenUtil
import app.core.ARouterHelper
import app.petal.privacy.PetalPrivacyUrlHelper
import huawei.android.widget.HwToolbar
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

@Route(path = "/HiVisionSupport/Privacy")
class PrivacyDisplayActivity : ContainerScannerActivity(), KoinComponent {
    companion object {
        private const val TAG = "UserAgreementActivity"
        /**
         * Milliseconds given to withTimeout for a cloud page load, so 10000 means ten seconds.
         */
        private const val LOADING_TIMEOUT = 10000L
    }

    private val privacyAreaManager: PrivacyAreaInterface by inject()

    /**
     * The views are looked up on first use, so none of them may be touched before the layout has
     * been inflated in onCreate.
     */
    private val webView: WebView by lazy {
        findViewById(R.id.agreement_privacy_webview_content)
    }

    private val settingButton: Button by lazy {
        findViewById(R.id.setting_button)
    }

    private val decorView: RelativeLayout by lazy {
        findViewById(R.id.privacy_agreement_layout)
    }

    private val toolbar: HwToolbar by lazy {
        findViewById(R.id.hw_toolbar)
    }

    /**
     * Filled from the "routeIntent" parcelable extra by the injector class. When it is null, every
     * extra check in getPrivacyUrl fails and the GRS branch is taken.
     */
    @JvmField
    @Autowired(name = "routeIntent")
    var activityIntent: Intent? = null

    @SuppressLint("SetJavaScriptEnabled", "ResourceType")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before the coroutine below is launched, because getPrivacyUrl reads
        // activityIntent.
        ARouterHelper.inject(this)
        // If inflation fails, setup stops here, because the lazy view lookups below would find
        // nothing to bind to.
        if (!inflateSafely(R.layout.activity_agreement_privacy_display_layout)) {
            return
        }
        ActivityUtil.adaptCutout(this)
        WebViewUtil.initAgreementPrivacyWebView(webView)
        setClickListenerForSettingButton()
        ActivityUtil.setupHwToolbar(this, 0, toolbar, false)
        // The coroutine is bound to the activity's lifecycle, so a load that is still waiting is
        // cancelled when the activity is destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            val url = getPrivacyUrl()
            if (HiTouchEnvironmentUtil.isCurrentInStartUpGuide(this@PrivacyDisplayActivity)) {
                loadPrivacyPageForOobeStatus(url)
            } else {
                loadCloudPrivacyPage(url)
            }
        }
    }

    /**
     * The branches are checked in order and the first match wins. For example, an intent with both
     * "settingOrAbout" and "petal" set to true gets the default URL and keeps its side margins.
     * orEmpty turns a null URL into "", which the cloud path treats as having no network.
     */
    private suspend fun getPrivacyUrl(): String {
        return when {
            HiTouchEnvironmentUtil.isCurrentInStartUpGuide(this) -> {
                val privacyManager: PrivacyGetUrl = get()
                privacyManager.getPrivacyFileWithLocal()
            }

            activityIntent?.getBooleanExtra("settingOrAbout", false) == true -> {
                val privacyManager: PrivacyGetUrl = get()
                privacyManager.getPrivacyUrlWithDefault()
            }

            activityIntent?.getBooleanExtra("petal", false) == true -> {
                // The petal page is shown without side margins
                val currentWebViewLayoutParams = webView.layoutParams as ViewGroup.MarginLayoutParams
                currentWebViewLayoutParams.leftMargin = 0
                currentWebViewLayoutParams.rightMargin = 0
                webView.layoutParams = currentWebViewLayoutParams
                PetalPrivacyUrlHelper.getPrivacyUrl()
            }

            else -> getGrsPrivacyUrl()
        }.orEmpty()
    }

    private suspend fun getGrsPrivacyUrl(): String {
        val areaFromGRS = privacyAreaManager.getAreaByNetwork()
        // An empty area or no connection yields "" without asking for a URL, so
        // loadCloudPrivacyPage goes straight to the network-error layout.
        return if (areaFromGRS.isEmpty() || !NetworkUtil2.isNetworkConnected()) {
            ""
        } else {
            val privacyManager: PrivacyGetUrl = get()
            privacyManager.getPrivacyUrlWithGrsArea()
        }
    }

    private suspend fun loadCloudPrivacyPage(url: String) {
        if (url.isEmpty()) {
            displayNoNetworkPage()
        } else {
            val res = loadPrivacyPageForNormalStatus(url)
            Logger.logInfo(TAG, "loadPrivacyPageForNormalStatus res: $res")
            // null means the timeout fired before the client resumed the continuation.
            if (res == null || res == "error") {
                Logger.logInfo(TAG, "loadPrivacyPageForNormalStatus time out or error.")
                displayError()
            }
        }
    }

    private suspend fun loadPrivacyPageForNormalStatus(url: String): String? {
        // The holder keeps any value set inside the timeout block readable after a
        // TimeoutCancellationException, so a timeout returns null.
        val result = Ref.ObjectRef<String?>()
        try {
            withTimeout(LOADING_TIMEOUT) {
                result.element =
                    suspendCancellableCoroutine<String> { continuation: CancellableContinuation<String> ->
                        webView.setWebViewClient(PrivacyWebViewClient(continuation))
                        webView.loadUrl(url)
                    }
            }
        } catch (timeoutException: TimeoutCancellationException) {
            Logger.logInfo("suspendCoroutineWithTimeout", "suspendCoroutineWithTimeout timeout")
        }
        return result.element
    }

    private fun displayError() {
        Logger.logError(TAG, "displayError")
        displayNoNetworkPage()
    }

    /**
     * The startup-guide path has no timeout and no error check; the URL is loaded as it is.
     */
    private fun loadPrivacyPageForOobeStatus(url: String) {
        webView.loadUrl(url)
    }

    private fun setClickListenerForSettingButton() {
        settingButton.setOnClickListener {
            Logger.logInfo(TAG, "click SettingButton")
            val intent = Intent(Settings.ACTION_SETTINGS)
            // Limiting the intent to the settings package keeps other apps that handle
            // ACTION_SETTINGS from receiving it.
            intent.setPackage("com.android.settings")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivitySafely(this, intent)
        }
    }

    private fun setNoNetworkPageBackgroundColor() {
        ActivityUtil.setWindowBackgroundTransparent(this)
        // A color resource id is passed to getDrawable, which is why "ResourceType" is suppressed
        // on onCreate.
        toolbar.background = resources.getDrawable(R.color.emui_color_subbg)
    }

    private fun displayNoNetworkPage() {
        Logger.logError(TAG, "displayNoNetworkPage")
        setNoNetworkPageBackgroundColor()
        // This view is expected in the layout inflated by onCreate, where it stays hidden until
        // this call makes it visible.
        val noNetworkLayout: LinearLayout = findViewById(R.id.network_error)
        webView.visibility = View.GONE
        noNetworkLayout.visibility = View.VISIBLE
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Portrait is forced only on a flexible screen, during the startup guide and off the main
        // screen; every other case resets to unspecified.
        requestedOrientation = if (ScreenUtil.isFlexibleScreen() &&
            HiTouchEnvironmentUtil.isCurrentInStartUpGuide(this) && !BaseAppUtil.isMainScreenForContext(this)
        ) {
            Logger.logInfo(TAG, "onConfigurationChanged portrait")
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            Logger.logInfo(TAG, "onConfigurationChanged unspecified")
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
        // The navigation bar is hidden again after each configuration change during the startup
        // guide, matching onResume.
        if (HiTouchEnvironmentUtil.isCurrentInStartUpGuide(this)) {
            ScreenUtil.hideNavigationBar(decorView)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var returnResult = false
        // The toolbar's home button behaves like back and consumes the event.
        if (item.itemId == android.R.id.home) {
            super.onBackPressed()
            returnResult = true
        } else {
            returnResult = super.onOptionsItemSelected(item)
        }
        return returnResult
    }

    override fun onResume() {
        super.onResume()
        if (HiTouchEnvironmentUtil.isCurrentInStartUpGuide(this)) {
            // Long presses on the page are consumed during the startup guide
            webView.setOnLongClickListener {
                true
            }
            ScreenUtil.hideNavigationBar(decorView)
        }

        // The entry event is reported on every resume, not only when the activity is first
        // created.
        BasicReporter.reportCommonWithJson(
            BaseAppUtil.getAppContext(),
            ScanConfig.ReportEventId.ENTER_PRIVACY_ABOUT_ACTIVITY.code,
            JSONObject().apply {
                put("mode", BasicReporter.productName)
                put("assistant", "0")
            }
        )
    }
}
