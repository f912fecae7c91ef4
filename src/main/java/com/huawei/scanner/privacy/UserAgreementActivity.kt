/*
 * Shows the user agreement in a WebView and picks its source by whether the device is in the
 * startup guide. onCreate sets the layout and toolbar, prepares the WebView, wires a button that
 * opens system settings, and launches loadAgreementContent on the UI coroutine scope. onDestroy
 * cancels that job. In the startup guide the page comes from privacyGetUrl's Oobe file and long
 * presses on it are swallowed. Otherwise an empty network area shows the network-error view, and a
 * non-empty one loads the GRS-based address. onResume hides the navigation bar while the startup
 * guide is active.
 */
package com.huawei.scanner.privacy

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.huawei.hitouch.hitouchcommon.common.util.ActivityUtil
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil
import com.huawei.hitouch.hitouchcommon.common.util.ScreenUtil
import com.huawei.hitouch.privacycommon.PrivacyAreaInterface
import com.huawei.hitouch.privacymodule.PrivacyGetUrl
import com.huawei.hitouch.privacymodule.WebViewUtil
import com.huawei.scanner.R
import app.common.ActivityStarter
import com.huawei.scanner.basicmodule.activity.ContainerScannerActivity
import com.huawei.base.log.Logger
import huawei.android.widget.HwToolbar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.qualifier.named

class UserAgreementActivity : ContainerScannerActivity(), KoinComponent {
    /**
     * Resolved lazily, only on the first getPrivacyArea call.
     */
    private val privacyAreaLazy = inject<PrivacyAreaInterface>()

    /**
     * Resolved when the activity is constructed. Of the work launched here, only loadJob is
     * cancelled in onDestroy.
     */
    private val uiScope: CoroutineScope = get(named("Coroutine_Scope_Ui"))

    private val privacyGetUrl: PrivacyGetUrl = get()

    /**
     * Holds the running load so onDestroy can cancel it. It is null before onCreate and after
     * onDestroy.
     */
    private var loadJob: Job? = null

    /**
     * The lookup is cached on first read, so that first read must come after setContentView in
     * onCreate.
     */
    private val agreementWebView by lazy {
        findViewById<WebView>(R.id.agreement_privacy_webview_content)
    }

    private val settingButton by lazy {
        findViewById<Button>(R.id.setting_button)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agreement_privacy_display_layout)
        val mToolbar = findViewById<HwToolbar>(R.id.hw_toolbar)
        ActivityUtil.setupHwToolbar(this, 0, mToolbar, false)
        WebViewUtil.initAgreementPrivacyWebView(agreementWebView)
        settingButton.setOnClickListener {
            Logger.info(TAG, "click SettingButton")
            // Targets the system settings screen, restricted to the settings package and started
            // with the new-task flag.
            val intent = Intent("android.settings.SETTINGS")
            intent.setPackage("com.android.settings")
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            ActivityStarter.start(this, intent)
        }
        // Launched only after the views and the WebView are set up, because the load writes to
        // them.
        loadJob = uiScope.launch {
            loadAgreementContent()
        }
    }

    override fun onDestroy() {
        // Cancelling stops a suspended network lookup from resuming and touching this activity's
        // views after it is destroyed.
        loadJob?.cancel()
        loadJob = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Checked on every resume, so the navigation bar is hidden again each time the screen
        // returns while in the startup guide.
        if (HiTouchEnvironmentUtil.isCurrentInStartUpGuide(this)) {
            val rootLayout = findViewById<RelativeLayout>(R.id.privacy_agreement_layout)
            ScreenUtil.setHiddenNavigationBar(rootLayout)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home button acts as back and returns true to mark the item handled.
        return if (item.itemId == android.R.id.home) {
            super.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    private fun getPrivacyArea(): PrivacyAreaInterface = privacyAreaLazy.value

    /**
     * Returns the cached lazy view. JvmName makes the JVM method name requireAgreementWebView.
     */
    @JvmName("requireAgreementWebView")
    private fun getAgreementWebView(): WebView {
        return agreementWebView
    }

    @JvmName("requireSettingButton")
    private fun getSettingButton(): Button {
        return settingButton
    }

    /**
     * 加载协议内容
     */
    private suspend fun loadAgreementContent() {
        if (HiTouchEnvironmentUtil.isCurrentInStartUpGuide(this)) {
            loadOobeAgreement()
            // Set after the load starts. The listener returns true, so long presses on the page go
            // no further.
            getAgreementWebView().setOnLongClickListener(ConsumeLongClickListener)
        } else {
            loadNormalAgreementContent()
        }
    }

    /**
     * 正常流程加载协议显示网页
     */
    private suspend fun loadNormalAgreementContent() {
        // An empty area string is treated as a failure. For example, "" leads to
        // displayNoNetworkPage, while any non-empty value loads the page.
        val isNotError = getPrivacyArea().getAreaByNetwork().isNotEmpty()
        if (isNotError) {
            // getGrsAgreementUrl suspends first, so loadUrl runs only once the address is
            // returned.
            getAgreementWebView().loadUrl(getGrsAgreementUrl())
        } else {
            displayNoNetworkPage()
        }
    }

    /**
     * 安装流程加载协议显示网页
     */
    private fun loadOobeAgreement() {
        getAgreementWebView().loadUrl(privacyGetUrl.getAgreementFileWithOobe())
    }

    private fun displayNoNetworkPage() {
        Logger.error(TAG, "displayNoNetworkPage")
        val networkErrorPage = findViewById<LinearLayout>(R.id.network_error)
        // Swaps the WebView for the error layout in the same screen.
        getAgreementWebView().visibility = View.GONE
        networkErrorPage.visibility = View.VISIBLE
    }

    /**
     * 通过grs获取协议网址
     */
    private suspend fun getGrsAgreementUrl(): String {
        return privacyGetUrl.getAgreementFileWithGrsArea()
    }

    companion object {
        private const val TAG = "UserAgreementActivity"
    }
}
