/*
 * Result screen for a scanned code. On create it reports the entry, reads the code mode from the
 * intent and commits the matching result fragment into its container, then styles the action bar
 * and navigation bar. Up navigation is handled as back, and pausing clears the reporter's picture
 * and camera mode flags.
 */
package com.huawei.scanner.qrcodemodule.view

import android.app.ActionBar
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.activity.ContainerBlackSideActivity
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.fusion.FusionStatusRefresher
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.navigation.bar.NotchSupportUtil
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.reporting.ScreenModeUtil
import com.huawei.scanner.qrcodemodule.R
import com.huawei.scanner.qrcodemodule.codeshopping.view.ShoppingResultFragment
import com.huawei.scanner.qrcodemodule.express.ui.ExpressInfoFragment
import com.huawei.scanner.qrcodemodule.result.ScanBigDataReporter
import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

class QrCodeResultActivity : ContainerBlackSideActivity(), KoinComponent {
    companion object {
        private const val TAG = "QrCodeResultActivity"
        private const val QRCODE_MODE = "qrcodeMode"
        private const val PACKAGE_NAME = "packageName"
        private const val VERTICAL = "vertical"
        private const val TRANSVERSE = "transverse"
    }

    private val resultService by inject<ScanBigDataReporter>()

    /**
     * Read from the intent once, on first use in showFragmentForMode. It is null when the extra is
     * absent.
     */
    private val qrcodeMode: String? by lazy { IntentExtraUtils.getStringExtra(intent, QRCODE_MODE) }

    private var isLandscape = true

    /**
     * Switch statuses are refreshed and the entry is reported before any layout work. The window
     * flags and cutout setup come before setContentView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        get<FusionStatusRefresher> { parametersOf(this) }.refreshAllSwitchStatus()
        reportPageOpen()
        Logger.logInfo(TAG, "doCreate enter")
        setupOrientation()
        // Both translucent flags are cleared in one call by OR-ing their masks.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        NotchSupportUtil.enableDisplayCutout(this)
        showFragmentForMode()
        setupActionBar()
        setupNavigationBar()
        Logger.logInfo(TAG, "doCreate exit")
    }

    private fun setupOrientation() {
        // isLandscape mirrors the orientation the activity starts in.
        isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        Logger.logInfo(TAG, "setRequestedOrientation :$isLandscape")
        requestedOrientation = if (isLandscape) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Built at construction, so every result fragment is created for each activity even though at
     * most one is committed. The isbn and product modes each get their own shopping fragment
     * instance.
     */
    private val fragmentsByMode = mapOf(
        "url" to UrlResultFragment(),
        "tel" to TelResultFragment(),
        "wifi" to WifiResultFragment(),
        "text" to TextResultFragment(),
        "isbn" to ShoppingResultFragment(),
        "product" to ShoppingResultFragment(),
        "self-express" to ExpressInfoFragment()
    )

    private fun showFragmentForMode() {
        // The layout is set first so that fragment_container exists when the transaction runs. A
        // null or unknown mode leaves the container empty.
        setContentView(R.layout.qrcode_result_activity)
        qrcodeMode?.also {
            Logger.logInfo(TAG, "type :$it")
            fragmentsByMode[it]?.let { fragment ->
                replaceFragment(this, R.id.fragment_container, fragment)
            }
        }
    }

    /**
     * Opens a transaction, lets the block add operations and commits it. Commit is asynchronous,
     * so the fragment is attached later on the main thread.
     */
    private fun FragmentManager.replaceInTransaction(doFunction: FragmentTransaction.() -> FragmentTransaction) {
        val transaction = beginTransaction()
        transaction.doFunction().commit()
    }

    private fun replaceFragment(activity: FragmentActivity, frameId: Int, fragment: Fragment) {
        activity.supportFragmentManager.replaceInTransaction {
            replace(frameId, fragment)
        }
    }

    private fun reportPageOpen() {
        // The entry is reported only when the intent carries no packageName extra. Orientation
        // comes from the application context's configuration: transverse in landscape, vertical
        // otherwise.
        if (IntentExtraUtils.getStringExtra(intent, PACKAGE_NAME) == null) {
            val type = if (BaseAppUtil.getAppContext().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                TRANSVERSE
            } else {
                VERTICAL
            }
            resultService.reportHivisionEntrance(type, ScreenModeUtil.getScreenMode(this))
        }
    }

    // Orientation requests are ignored.
    override fun setRequestedOrientation(requestedOrientation: Int) {
    }

    /**
     * Always answers true to the base activity's keyguard-launch check.
     */
    override fun isSupportKeyguardLaunch() : Boolean {
        Logger.logInfo(TAG, "isSupportKeyguardLaunch true")
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home is the up arrow enabled in setupActionBar, and it is handled as a back press.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        Logger.logInfo(TAG, "onPause enter")
        super.onPause()
        // The flags are reset after super.onPause, each time the activity pauses.
        BasicReporter.picMode = false
        BasicReporter.cameraMode = false
        Logger.logInfo(TAG, "onPause exit")
    }

    private fun setupActionBar() {
        actionBar?.apply {
            // Assigning displayOptions replaces the whole set, so only home-as-up and title stay
            // enabled. A theme without an action bar skips this block.
            displayOptions = ActionBar.DISPLAY_HOME_AS_UP or ActionBar.DISPLAY_SHOW_TITLE
            setTitle(R.string.result_title)
        }
    }

    private fun setupNavigationBar() {
        // The navigation bar color changes only where a dark theme is available. Otherwise the
        // theme's own color stays.
        if (BaseAppUtil.isDarkThemeAvailable()) {
            window.navigationBarColor = resources.getColor(R.color.qrcode_bottom_setting_nav_bar_bg_color)
        }
    }
}
