/*
 * Shows the open-source license page. onCreate inflates the layout, sets up the window and
 * toolbar, restricts the WebView settings, and then loads the URL from the injected
 * OpenSourceContentSource into that WebView. The steps run in that order because the WebView must
 * be configured before loadUrl is called. The exit receiver and the fusion switch helper are
 * registered at the end of onCreate and released in onDestroy. A flag ensures the exit receiver is
 * unregistered only if it was registered.
 */
package com.huawei.support.opensource

import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.base.log.Logger
import com.huawei.base.util.inflateSafely
import com.huawei.hitouch.hitouchcommon.common.util.ActivityUtil
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil
import com.huawei.scanner.basicmodule.activity.ContainerActivity
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.ExitHelper
import com.huawei.scanner.basicmodule.util.activity.FusionSwitchStatusReceiverHelper
import com.huawei.scanner.commonutil.WebSettingsHelper
import com.huawei.scanner.navigation.bar.NotchSupportUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.support.FusionIds
import com.huawei.support.FusionLayouts
import com.huawei.support.FusionStrings
import huawei.android.widget.HwToolbar
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

/**
 * Open Source Software License
 */
@Route(path = "/Support/OpenSource")
class OpenSourceLicenseActivity : ContainerActivity(), KoinComponent {

    companion object {
        private const val TAG = "OpenSourceLicenseActivity"
    }

    /**
     * Set once the exit receiver is registered. onDestroy unregisters it only when this is true,
     * so an early return from onCreate leaves no exit receiver to release.
     */
    private var exitResiger = false
    private val exitHelper: ExitHelper by inject()
    private val fusionSwitchStatusReceiverHelper: FusionSwitchStatusReceiverHelper by inject()
    /**
     * Resolved from Koin on first access, which happens in loadOpenSourceUrl.
     */
    private val mContentSource: OpenSourceContentSource by lazy { get<OpenSourceContentSource>() }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If inflation reports failure, setup stops here and neither helper registers the
        // activity.
        if (!inflateSafely(FusionLayouts.activityOpenSourceLicense)) {
            return
        }
        // 配置界面
        setupWindow()
        // web初始化
        initWebView()
        // 加载数据
        loadOpenSourceUrl()
        // 注册状态广播
        if (!exitResiger) {
            exitHelper.registerExitReceiver(this)
            exitResiger = true
        }
        fusionSwitchStatusReceiverHelper.registerActivity(this)
    }

    override fun onDestroy() {
        Logger.logInfo(TAG, "onDestroy")
        if (exitResiger) {
            exitHelper.unregisterExitReceiver(this)
        }
        fusionSwitchStatusReceiverHelper.unregisterActivity(this)
        super.onDestroy()
    }

    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean {
        // Feature id 0 is Window.FEATURE_OPTIONS_PANEL, which carries the toolbar's up item. Any
        // item from it goes back, and the event is still passed to super.
        if (featureId == 0) {
            onBackPressed()
        }
        return super.onMenuItemSelected(featureId, item)
    }

    private fun setupWindow() {
        Logger.logInfo(TAG, "setUpWindow")
        if (!ScreenUtil.isTablet()) {
            NotchSupportUtil.enableDisplayCutout(this)
        }

        val hwToolbarContainer = findViewById<LinearLayout>(FusionIds.toolbarContainer)
        BaseAppUtil.applyWindowInsets(this, window, hwToolbarContainer)

        val toolbar = findViewById<HwToolbar>(FusionIds.hwToolbar)
        ActivityUtil.setupToolbarPaddingAndColor(this, toolbar, false)
        ActivityUtil.setupHwToolbar(this, FusionStrings.openSourceLicense, toolbar, false)
        // Runs after the ActivityUtil setup calls, so any padding they applied to the toolbar is
        // cleared.
        toolbar?.setPadding(0, 0, 0, 0)
        ActivityUtil.setWindowBackgroundTransparent(this)
    }

    /**
     * the method of loadUrl to load data
     */
    private fun loadOpenSourceUrl() {
        val webView = findViewById<WebView>(FusionIds.openSourceWebView)
        webView.loadUrl(mContentSource.contentUrl)
    }

    /**
     * WebSettings Init
     */
    private fun initWebView() {
        val webViewProcessName = HiTouchEnvironmentUtil.getProcessName(this)
        Logger.logDebug(TAG, "onCreate: processName:$webViewProcessName")
        // Since Android 9, WebView data directories cannot be shared between processes, so every
        // process other than the main package gets its own suffix. The call throws
        // IllegalStateException once WebView is initialized in the process, and that exception is
        // only logged.
        if ("com.huawei.hitouch" != webViewProcessName) {
            try {
                WebView.setDataDirectorySuffix(webViewProcessName)
            } catch (err: IllegalStateException) {
                Logger.logError(TAG, "Can't set data directory suffix: WebView already initialized")
            }
        }
        val webView = findViewById<WebView>(FusionIds.openSourceWebView)
        WebSettingsHelper.restrictWebSettings(webView)
    }
}
