/*
 * Shows the swing camera disclaimer text, built by DisclaimerContentBuilder, under a toolbar with
 * up navigation, plus one menu action that offers the opposite of the current agreement. The
 * agreement state is read once through SwingCameraSettingStatusHelper. Choosing the action writes
 * the new state through the helper, swaps the menu item and leaves with onBackPressed. Withdrawing
 * agreement also sets the switch status to false.
 */
package com.huawei.scanner.swingcamera.view

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import com.huawei.base.log.Logger
import com.huawei.scanner.swingcamera.R
import com.huawei.scanner.swingcamera.disclaimer.DisclaimerContentBuilder
import com.huawei.scanner.swingcamera.setting.SwingCameraSettingStatusHelper
import com.huawei.scanner.navigation.bar.NotchSupportUtil.enableDisplayCutout
import huawei.android.widget.ActionBarEx
import huawei.android.widget.HwToolbar

/**
 * 摇摇扫免责声明界面
 *
 */
class SwingCameraDisclaimerActivity : Activity() {
    companion object {
        /**
         * Menu item ids; ORDER_NUMBER is the group for items added after a toggle, and
         * BACK_LIST_VIEW_NUMBER is the zero padding applied to the toolbar.
         */
        private const val TAG = "SwingCameraDisclaimerActivity"
        private const val AGREE_ITEM_ID = 1023
        private const val DISAGREE_ITEM_ID = 1024
        private const val ORDER_NUMBER = 0
        private const val BACK_LIST_VIEW_NUMBER = 0
    }

    /**
     * Cached on first read; writes made in onOptionsItemSelected do not change it for this
     * instance.
     */
    private val agreedState: Boolean by lazy { SwingCameraSettingStatusHelper.isDisclaimerAgreed() }
    /**
     * Kept from onCreateOptionsMenu so that onOptionsItemSelected can swap the item.
     */
    private var optionsMenu: Menu? = null

    private fun initStatementView() {
        val textView = findViewById<LinearLayout>(R.id.disclaimers_statement)
        DisclaimerContentBuilder(this).fillLayout(textView)
    }

    private fun isAgreed(): Boolean {
        return agreedState
    }

    private fun setupToolbar(activity: Activity?) {
        if (activity == null) {
            return
        }
        // The layout must contain an HwToolbar with this id, or the cast throws.
        val toolBar = activity.findViewById<View>(R.id.camera_awareness_disclaimer_toolbar) as HwToolbar
        toolBar.let {
            it.setTitle(R.string.sc_rear_disclaimer_title)
            it.setPadding(BACK_LIST_VIEW_NUMBER, BACK_LIST_VIEW_NUMBER, BACK_LIST_VIEW_NUMBER,
                    BACK_LIST_VIEW_NUMBER)
            ActionBarEx.setDynamicSplitToolbar(it, false)
        }
        activity.setActionBar(toolBar)

        // setActionBar has just installed the toolbar, so the action bar is non-null here.
        activity.actionBar!!.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        enableDisplayCutout(this)
        setContentView(R.layout.camera_awareness_disclaimer)
        setupToolbar(this)
        initStatementView()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The label names the action opposite to the current state: an agreed user sees the
        // disagree option, and anyone else sees agree.
        if (isAgreed()) {
            menu.add(Menu.NONE, AGREE_ITEM_ID, Menu.NONE,
                    resources.getString(R.string.sc_rear_disclaimer_disagree))
        } else {
            menu.add(Menu.NONE, DISAGREE_ITEM_ID, Menu.NONE,
                    resources.getString(R.string.sc_rear_disclaimer_agree))
        }
        optionsMenu = menu
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up navigation is handled first and does not change the agreement.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        // Branches on the cached state, so a second selection in the same instance takes the same
        // branch.
        if (isAgreed()) {
            Logger.logInfo(TAG, "disagree disclaimer")
            optionsMenu?.removeItem(item.itemId)
            optionsMenu?.add(ORDER_NUMBER, DISAGREE_ITEM_ID, Menu.NONE,
                    resources.getString(R.string.sc_rear_disclaimer_agree))
            SwingCameraSettingStatusHelper.setDisclaimerAgreed(false)
            SwingCameraSettingStatusHelper.setSwitchToggleStatus(this, false)
        } else {
            Logger.logInfo(TAG, "agree disclaimer")
            optionsMenu?.removeItem(item.itemId)
            optionsMenu?.add(ORDER_NUMBER, DISAGREE_ITEM_ID, Menu.NONE,
                    resources.getString(R.string.sc_rear_disclaimer_disagree))
            SwingCameraSettingStatusHelper.setDisclaimerAgreed(true)
        }
        // Leaves the screen right after the state change.
        onBackPressed()
        return super.onOptionsItemSelected(item)
    }}
