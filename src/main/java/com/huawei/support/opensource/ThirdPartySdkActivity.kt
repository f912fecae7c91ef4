/*
 * Base activity for third-party SDK pages. When PrivacyClausesLocaleChecker reports the current
 * locale as unsupported, onCreate switches the resources' locale to English and onStop puts the
 * default locale back. Subclasses call the protected setWindowsFlag and setupHwToolbar after
 * setting their content, to lay out system bars and the action bar. The configuration stored in
 * onCreate is shared by the locale switch, the restore in onStop and the RTL check for the
 * toolbar.
 */
package com.huawei.support.opensource

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.huawei.base.log.Logger
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil
import com.huawei.scanner.basicmodule.activity.ContainerActivity
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.NotchSupportUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.support.FusionIds
import com.huawei.support.privacy2.PrivacyClausesLocaleChecker
import huawei.android.widget.ActionBarEx
import huawei.android.widget.HwToolbar
import java.util.Locale

open class ThirdPartySdkActivity : ContainerActivity() {
    companion object {
        private const val TAG = "ThirdPartySdkActivity"
    }
    /**
     * Configuration read from resources in onCreate. It is null before that and is reused by
     * onStop and keepToolBarRtl.
     */
    private var configuration: Configuration? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.logInfo(TAG, "onCreate")
        setConfigurationLocale()
        // requestWindowFeature must precede setContentView, so subclasses have to set their
        // content after this super call.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (!ScreenUtil.isTablet()) {
            NotchSupportUtil.enableDisplayCutout(this)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled in setupHwToolbar arrives as android.R.id.home and closes the page.
        return if (android.R.id.home == item.itemId) {
            super.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.logInfo(TAG, "onResume")
        if (HiTouchEnvironmentUtil.isCurrentInStartUpGuide(this)) {
            hideNavigationAndMoreLayout()
        }
    }

    override fun onStop() {
        super.onStop()
        Logger.logInfo(TAG, "onStop")
        // Uses the same condition as setConfigurationLocale and restores the default locale, so
        // the English override does not remain after the page stops.
        if (!PrivacyClausesLocaleChecker.isPrivacyLocaleSupported()) {
            configuration?.setLocale(Locale.getDefault())
            resources.updateConfiguration(configuration, null)
        }
    }

    /**
     * 透明状态栏和导航栏处理
     */
    protected fun setWindowsFlag(rootView: View) {
        // Portrait always keeps the system bars: fullscreen is cleared and the root view is inset
        // for them.
        if (ScreenUtil.isActivityLandscape(this)) {
            setLandscapeWindowsFlag(rootView)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            if (!rootView.fitsSystemWindows) {
                rootView.fitsSystemWindows = true
            }
        }
    }

    protected fun setupHwToolbar() {
        // Keeps the existing decor flags and extends the layout behind the status bar in immersive
        // mode.
        val visibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE
        window.decorView.systemUiVisibility = visibility
        // Without the toolbar, only the flags above are applied.
        val toolbar = findViewById<HwToolbar>(FusionIds.hwToolbar) ?: return
        toolbar.setPadding(0, 0, 0, 0)
        ActionBarEx.setDynamicSplitToolbar(toolbar, false)
        setActionBar(toolbar)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowTitleEnabled(false)
        keepToolBarRtl(toolbar)
    }

    private fun keepToolBarRtl(bar: HwToolbar) {
        val tmpLocale = configuration?.locales?.get(0)
        val textLayout = TextUtils.getLayoutDirectionFromLocale(tmpLocale)
        // Forces RTL only when the configuration locale is LTR but the system locale is RTL. For
        // example, with an Arabic system and the English override, the text is English but the
        // toolbar stays RTL.
        if (textLayout != View.LAYOUT_DIRECTION_RTL &&
                TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            bar.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }
    }

    private fun setLandscapeWindowsFlag(rootView: View) {
        // On the main screen or a tablet the system bars stay visible; otherwise the root view
        // gets a full-screen layout.
        if (BaseAppUtil.isMainScreenForContext(this) || ScreenUtil.isTablet()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            rootView.fitsSystemWindows = true
        } else {
            BaseAppUtil.setFullScreenLayout(window, rootView)
        }
    }

    private fun hideNavigationAndMoreLayout() {
        ScreenUtil.hideNavigationBar(window.decorView)
    }

    private fun setConfigurationLocale() {
        configuration = resources.configuration
        if (!PrivacyClausesLocaleChecker.isPrivacyLocaleSupported()) {
            // Only the language is replaced, while region and script come from the default locale,
            // so de_DE becomes en_DE.
            val locale = Locale.Builder()
                    .setLanguage("en")
                    .setRegion(Locale.getDefault().country)
                    .setScript(Locale.getDefault().script)
                    .build()
            configuration?.setLocale(locale)
            resources.updateConfiguration(configuration, null)
        }
    }
}
