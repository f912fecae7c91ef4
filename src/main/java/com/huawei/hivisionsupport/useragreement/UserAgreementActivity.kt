/*
 * Shows the user agreement in a WebView, loading either the startup-guide (OOBE) URL or an
 * area-based URL, and swaps in a network error view when no area is resolved. onCreate inflates
 * the layout and stops if that fails. Otherwise it sets up the toolbar and WebView, wires a button
 * that opens system Settings, and launches loading on the injected UI coroutine scope. onDestroy
 * cancels that job. Inside the startup guide, long clicks on the WebView are consumed and onResume
 * hides the navigation bar.
 */
package com.huawei.hivisionsupport.useragreement

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.base.log.Logger
import com.huawei.base.util.inflateSafely
import com.huawei.base.util.startActivitySafely
import com.huawei.hitouch.hitouchcommon.common.util.ActivityUtil
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil
import com.huawei.hitouch.privacycommon.PrivacyAreaInterface
import com.huawei.hitouch.privacymodule.PrivacyGetUrl
import com.huawei.hitouch.privacymodule.WebViewUtil
import com.huawei.hivisionsupport.R
import com.huawei.scanner.basicmodule.activity.ContainerScannerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.qualifier.named

@Route(path = "/HiVisionSupport/UserAgreement")
class UserAgreementActivity : ContainerScannerActivity(), KoinComponent {
    companion object {
        private const val TAG = "UserAgreementActivity"
    }

    private val privacyAreaManager: PrivacyAreaInterface by inject()

    /**
     * Loading touches views, so it runs in the scope named for the UI; both this and urlManager
     * are resolved when the activity is constructed.
     */
    private val uiScope: CoroutineScope = get(named("Coroutine_Scope_Ui"))

    private val urlManager: PrivacyGetUrl = get()

    /**
     * Lazy lookups delay findViewById until after the layout is inflated.
     */
    private val webView: WebView by lazy { findViewById<WebView>(R.id.agreement_privacy_webview_content) }

    private val settingButton: Button by lazy { findViewById<Button>(R.id.setting_button) }

    private var loadJob: Job? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On failure nothing else is set up. loadJob stays null, so onDestroy's cancel is a no-op.
        if (!inflateSafely(R.layout.activity_agreement_privacy_display_layout)) {
            return
        }

        ActivityUtil.adaptCutout(this)
        ActivityUtil.setupHwToolbar(this,
            0,
            findViewById(R.id.hw_toolbar),
            false)
        WebViewUtil.initAgreementPrivacyWebView(webView)
        setClickListenerForSettingButton()
        // The job is kept so onDestroy can stop a load still in progress.
        loadJob = uiScope.launch {
            loadAgreementContent()
        }
    }

    override fun onDestroy() {
        loadJob?.cancel()
        loadJob = null
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home arrow behaves like the back key; other items fall through.
        return if (item.itemId == android.R.id.home) {
            super.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        if (HiTouchEnvironmentUtil.isCurrentInStartUpGuide(this)) {
            setHiddenNavigationBar(findViewById<RelativeLayout>(R.id.privacy_agreement_layout))
        }
    }

    private fun displayNoNetworkPage() {
        Logger.logError(TAG, "displayNoNetworkPage")
        val errorLayout: LinearLayout = findViewById(R.id.network_error)
        webView.visibility = View.GONE
        errorLayout.visibility = View.VISIBLE
    }

    private suspend fun getUrlByArea(): String {
        return urlManager.getAgreementFileWithGrsArea()
    }

    private suspend fun loadAgreementContent() {
        Logger.logInfo(TAG, "loadAgreementContent")
        // The startup-guide path skips the network area check, and the long-click listener returns
        // true so the WebView never handles long presses.
        if (HiTouchEnvironmentUtil.isCurrentInStartUpGuide(this)) {
            loadOobeAgreement()
            webView.setOnLongClickListener { true }
        } else {
            loadNormalAgreementContent()
        }
    }

    private suspend fun loadNormalAgreementContent() {
        val area = privacyAreaManager.getAreaByNetwork()

        // An empty area, for example "", hides the WebView and shows the error layout instead of
        // fetching a URL.
        if (area.isEmpty()) {
            displayNoNetworkPage()
        } else {
            // The URL is fetched by a second suspend call only after a non-empty area was found.
            webView.loadUrl(getUrlByArea())
        }
    }

    private fun loadOobeAgreement() {
        webView.loadUrl(urlManager.getAgreementFileWithOobe())
    }

    private fun setClickListenerForSettingButton() {
        settingButton.setOnClickListener {
            Logger.logInfo(TAG, "click SettingButton")
            // Restricting the package and adding NEW_TASK opens the system Settings app in its own
            // task.
            val intent = Intent(Settings.ACTION_SETTINGS).apply {
                setPackage("com.android.settings")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivitySafely(this, intent)
        }
    }

    private fun setHiddenNavigationBar(view: View?) {
        // findViewById returns null when the layout lacks this id.
        if (view == null) {
            Logger.logInfo(TAG, "setHiddenNavigationBar view is null")
            return
        }
        // Assigning rather than OR-ing replaces any flags already set on the view with immersive
        // hide-navigation.
        view.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
    }
}
