/*
 * Hosts the history record screen. It chooses a layout by orientation and device type, then links
 * the injected presenter and view model before presenter.initView builds the view. Menu creation,
 * menu clicks, back presses and pause go to the presenter, and onResume asks the view model to
 * reload records. Back finishes the activity only when the presenter reports that it did not
 * handle it. A permission result with request code 27000 and every permission granted makes the
 * activity call deleteRecord again.
 */
package com.huawei.scanner.doccommon.historyrecord

import android.content.pm.ActivityInfo
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import com.huawei.base.log.Logger
import com.huawei.base.util.SystemUtil2
import com.huawei.scanner.basicmodule.activity.ContainerActivity
import com.huawei.scanner.basicmodule.permission.PermissionAdapter as PermissionUtils
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.doccommon.DocCommonColorIds
import com.huawei.scanner.doccommon.DocCommonLayoutIds
import com.huawei.scanner.doccommon.ViewIds
import huawei.android.widget.ActionBarEx
import huawei.android.widget.HwToolbar
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class HistoryRecordActivity : ContainerActivity(), KoinComponent {

    companion object {
        const val TAG = "HistoryRecordActivity"
    }

    /**
     * Both are injected lazily with this activity as a parameter, so they resolve on first use in
     * onCreate, after setContentView.
     */
    private val presenter: HistoryRecordPresenter by inject { parametersOf(this) }

    private val viewModel: HistoryRecordViewModel by inject { parametersOf(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.logInfo(TAG, "onCreate")
        // Only a tablet in landscape gets the landscape layout in fullscreen. Every other case is
        // locked to sensor portrait with fullscreen cleared.
        if (ScreenUtil.isLandscape() && ScreenUtil.isTablet()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            setContentView(DocCommonLayoutIds.LAYOUT_HISTORY_RECORD_LAND)
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            setContentView(DocCommonLayoutIds.LAYOUT_HISTORY_RECORD)
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        // The two are linked in both directions before initView runs.
        presenter.setViewModel(viewModel)
        viewModel.attachPresenter(presenter)
        presenter.initView()
        applyWindowStyle()
    }

    private fun applyWindowStyle() {
        // This assignment replaces any earlier system UI flags. The light status bar flag, which
        // gives dark icons, is added only outside dark mode.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (!SystemUtil2.isDarkMode(this)) {
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // The decor view, the status bar and the toolbar's split background all take this same
        // color.
        window.decorView.setBackgroundColor(getColor(DocCommonColorIds.COLOR_ORIGINAL_INDEX_SECOND))
        window.statusBarColor = getColor(DocCommonColorIds.COLOR_ORIGINAL_INDEX_SECOND)
        ActionBarEx.setSplitBackgroundDrawable(findViewById<HwToolbar>(ViewIds.toolbar),
            ColorDrawable(resources.getColor(DocCommonColorIds.COLOR_ORIGINAL_INDEX_SECOND, theme)))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        presenter.initMenu(menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Hardware back passes false, and the toolbar home button passes true.
     */
    override fun onBackPressed() {
        Logger.logInfo(TAG, "onBackPressed")
        handleBack(false)
    }

    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean {
        Logger.logInfo(TAG, "onMenuItemSelected")
        if (android.R.id.home == item.itemId) {
            // Home is handled only for featureId 0. The super call still runs for every item.
            if (featureId == 0) {
                handleBack(true)
            }
        } else {
            presenter.handleMenuItem(item.itemId)
        }
        return super.onMenuItemSelected(featureId, item)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.logInfo(TAG, "onDestroy")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Logger.logInfo(TAG, "onRequestPermissionsResult requestCode: $requestCode")
        // Any other request code, or a missing permission, goes to the permission helper instead.
        if ((27000 == requestCode)
            && PermissionUtils.hasAllPermissions(permissions, this)) {
            viewModel.deleteRecord(null)
        } else {
            PermissionUtils.onRequestPermissionsResult(grantResults, permissions, this,
                requestCode)
            Logger.logInfo(TAG, "invalid permission request.")
        }
    }

    private fun handleBack(isFromMenu: Boolean) {
        // A true result means the presenter handled back itself, so the activity stays open.
        if (!presenter.onBack(isFromMenu)) {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.logInfo(TAG, "onResume")
        // Records reload every time the activity returns to the foreground.
        viewModel.refreshRecords()
    }

    override fun onPause() {
        super.onPause()
        Logger.logInfo(TAG, "onPause")
        presenter.pause()
    }
}
