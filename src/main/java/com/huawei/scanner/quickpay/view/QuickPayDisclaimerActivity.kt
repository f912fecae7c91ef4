/*
 * Shows the quick-pay disclaimer and lets the user agree or withdraw through one options menu
 * item. Agreement is stored as a boolean preference that defaults to false. onCreate sets up the
 * window, inflates the layout, and then has initViews set the toolbar and fill the content through
 * PayStatementBuilder. The menu item offers the opposite of the stored state. Choosing it flips
 * the preference, swaps the item, reports the change and closes the screen. The home button only
 * closes the screen.
 */
package com.huawei.scanner.quickpay.view

import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ScrollView
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.activity.ContainerActivity
import com.huawei.scanner.navigation.bar.NotchSupportUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.quickpay.IdRes
import com.huawei.scanner.quickpay.PayResourceIds
import com.huawei.scanner.quickpay.QuickPayLayouts
import com.huawei.scanner.quickpay.report.QuickPayReporter
import com.huawei.scanner.quickpay.statement.PayStatementBuilder
import huawei.android.widget.ActionBarEx
import huawei.android.widget.HwToolbar
import org.koin.android.ext.android.inject

class QuickPayDisclaimerActivity : ContainerActivity() {
    /**
     * Set in onCreateOptionsMenu so that onOptionsItemSelected can swap the item. It is null until
     * the menu has been created.
     */
    private var menu: Menu? = null

    /**
     * The reporter is resolved lazily through Koin the first time it is used.
     */
    private val viewModel by inject<QuickPayReporter>()

    private fun isAgreedToDisclaimer() : Boolean {
        // If the preference was never written, this returns false, so the user counts as not yet
        // agreed.
        return PreferenceUtil.readBooleanOrDefault(QUICKPAY_DISCLAIMER_CONFIRMED_AGREE, false)
    }

    private fun initViews() {
        initToolbar(this)
        PayStatementBuilder(this).fillLayout(findViewById<LinearLayout>(IdRes.disclaimer_content))
        findViewById<ScrollView>(IdRes.disclaimer_scroll_view)
    }

    private fun initToolbar(activity: Activity?) {
        if (activity != null) {
            val toolbar = activity.findViewById<HwToolbar>(IdRes.toolbar)
            toolbar.setTitle(PayResourceIds.disclaimer_title)
            toolbar.setPadding(0, 0, 0, 0)
            ActionBarEx.setDynamicSplitToolbar(toolbar, false)
            activity.setActionBar(toolbar)
            // The !! depends on setActionBar having been called just above. Enabling home-as-up
            // makes taps on the up arrow arrive as android.R.id.home.
            activity.actionBar!!.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onBackPressed() {
        Logger.logInfo(TAG, "activity back")
        finish()
        super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        NotchSupportUtil.enableDisplayCutout(this);
        if(ScreenUtil.isLandscape()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(QuickPayLayouts.activity_quick_pay_disclaimer)
        initViews()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // If the user has agreed, only a disagree item (1023) is added; otherwise only an agree
        // item (1024). So the menu always holds exactly one entry.
        if (isAgreedToDisclaimer()) {
            menu.add(0, 1023, 0, resources.getString(PayResourceIds.disagree_disclaimer))
        } else {
            menu.add(0, 1024, 0, resources.getString(PayResourceIds.agree_disclaimer))

        }
        this.menu = menu
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow only closes the screen and leaves the agreement unchanged.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        // The branch follows the stored flag, not the item id. Since the menu holds a single item,
        // any selection other than home flips the state.
        if (isAgreedToDisclaimer()) {
            Logger.logInfo(TAG, "disagree disclaimer")
            menu?.removeItem(item.itemId)
            menu?.add(0, 1024, 0, resources.getString(PayResourceIds.agree_disclaimer))
            PreferenceUtil.writeBooleanFlag(QUICKPAY_DISCLAIMER_CONFIRMED_AGREE, false)
            // Withdrawal is reported with 3. The agree branch below reports 2.
            viewModel.reportDisclaimer(3)
        } else {
            Logger.logInfo(TAG, "agree disclaimer")
            menu?.removeItem(item.itemId)
            menu?.add(0, 1023, 0, resources.getString(PayResourceIds.disagree_disclaimer))
            PreferenceUtil.writeBooleanFlag(QUICKPAY_DISCLAIMER_CONFIRMED_AGREE, true)
            viewModel.reportDisclaimer(2)
        }

        // The screen closes after either choice, so the next visit rebuilds the menu from the
        // stored flag.
        onBackPressed()

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
    }

    companion object {
        private const val TAG = "QuickPayDisclaimerActivity"

        /**
         * The preference key shared by the read in isAgreedToDisclaimer and the writes in
         * onOptionsItemSelected.
         */
        private const val QUICKPAY_DISCLAIMER_CONFIRMED_AGREE = "quickpay_disclaimer_confirmed_agree"
    }

}
