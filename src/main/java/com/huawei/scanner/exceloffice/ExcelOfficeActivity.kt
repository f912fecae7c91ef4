/*
 * Shows a full-screen preview of the bitmap held in BitmapUtil, handing display, menu actions and
 * lifecycle events to the injected ExcelView (presenter) and ExcelPresenter (model). onCreate
 * inflates the layout, sets orientation and top padding, and links model and presenter to each
 * other before showImage is called. The activity finishes if inflation fails or no bitmap is
 * stored. Window flags added when the screen-off listener is registered are cleared again in
 * onScreenOff, and onDestroy unregisters the listener.
 */
package com.huawei.scanner.exceloffice

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.WindowManager
import android.widget.RelativeLayout
import com.huawei.base.log.Logger
import com.huawei.base.util.ActivityUtils
import com.huawei.base.util.inflateSafely
import com.huawei.plugin.BasePluginActivity
import com.huawei.scanner.basicmodule.permission.PermissionAdapter
import com.huawei.scanner.basicmodule.receiver.ScreenOffListener
import com.huawei.scanner.basicmodule.receiver.ScreenOffReceiver
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.exceloffice.contract.ExcelPresenter
import com.huawei.scanner.exceloffice.contract.ExcelView
import com.huawei.scanner.exceloffice.di.excelModule
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.module.Module
import org.koin.core.parameter.parametersOf

class ExcelOfficeActivity : BasePluginActivity(), ScreenOffListener, KoinComponent {
    /**
     * Koin resolves these lazily on first access, so model and presenter are created on first use
     * and each receives this activity through parametersOf.
     */
    private val model: ExcelPresenter by inject { parametersOf(this) }
    private val presenter: ExcelView by inject { parametersOf(this) }
    private val screenOffReceiver: ScreenOffReceiver by inject()
    private val exportHelper: UnlockController by inject()

    companion object {
        private const val TAG = "ExcelOfficeActivity"
    }

    /**
     * Gives excelModule to BasePluginActivity as this screen's module list.
     */
    override fun getInjectModues(): List<Module> =
        listOf(excelModule)

    override fun onConfigurationChanged(newConfig: Configuration) {
        Logger.logInfo(TAG, "onConfigurationChanged")
        // Passes the new width in dp to the presenter before the base class handles the change.
        presenter.refreshHtmlPage(newConfig.screenWidthDp)
        super.onConfigurationChanged(newConfig)
    }

    override fun attachBaseContext(newBase: Context?) {
        val configuration: Configuration? = newBase?.resources?.configuration
        // 新建一个configuration，将字体fontScale固定为1
        val tempNewConfig = Configuration(configuration)
        tempNewConfig.fontScale = 1f
        super.attachBaseContext(newBase?.createConfigurationContext(tempNewConfig))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passes null instead of savedInstanceState, so the base class restores nothing from a
        // previous instance.
        super.onCreate(null)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // Stops here without setting orientation, padding, image or receiver.
        if (!inflateSafely(R.layout.activity_excel_preview)) {
            finish()
            return
        }

        initOrientation()
        adjustLayoutPadding()
        initBitmapData()
        registerScreenOffReceiver()
    }

    private fun initOrientation() {
        // Tablet held in landscape: sensor landscape. Phone in landscape, or any portrait device:
        // sensor portrait.
        requestedOrientation = if (ScreenUtil.isLandscape() && ScreenUtil.isTablet()) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }

    /**
     * 注册屏幕开关屏幕变化的广播接收器
     */
    private fun registerScreenOffReceiver() {
        // Adds window flags that onScreenOff later clears with ActivityUtils.clearWindowFlags.
        ActivityUtils.addWindowFlags(this)
        screenOffReceiver.registerScreenOffListener(this)
    }

    /**
     * 主屏下为布局添加顶部padding
     */
    private fun adjustLayoutPadding() {
        val mainLayout = findViewById<RelativeLayout>(R.id.excel_office_layout)
        if (BaseAppUtil.isMainScreenForContext(this)) {
            // Adds 24dp top padding only when BaseAppUtil reports the main screen; otherwise the
            // layout keeps its padding unchanged.
            mainLayout.setPadding(0, resources.getDimension(com.huawei.scanner.R.dimen.ui_24_dp).toInt(), 0, 0)
        }
    }

    /**
     * 获取BitmapUtil中保存的图片并进行加载
     */
    private fun initBitmapData() {
        val originBitmap = BitmapUtil.getBitmap()
        // With no stored bitmap there is nothing to preview, so the activity closes.
        if (originBitmap == null) {
            Logger.logInfo(TAG, "origin bitmap is null")
            finish()
            return
        }
        // Both links are set before showImage, so the presenter can reach the model while it
        // displays the image.
        model.attachView(presenter)
        presenter.attachPresenter(model)
        presenter.showImage(originBitmap)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(com.huawei.scanner.R.menu.tool_bar_menu_main, menu)
        // 同步已有菜单中保存、分享项的可用状态
        presenter.getMenu()?.let {
            menu?.findItem(com.huawei.scanner.R.id.save)?.isEnabled = it.findItem(com.huawei.scanner.R.id.save).isEnabled
            menu?.findItem(com.huawei.scanner.R.id.share)?.isEnabled = it.findItem(com.huawei.scanner.R.id.share).isEnabled
        } ?: run {
            menu?.findItem(com.huawei.scanner.R.id.save)?.isEnabled = false
            menu?.findItem(com.huawei.scanner.R.id.share)?.isEnabled = false
        }
        // Gives the newly inflated menu to the presenter.
        menu?.let { presenter.initMenu(it) }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            com.huawei.scanner.R.id.share -> {
                // Share runs only after UnlockController calls onContinue; save does not go
                // through the unlock step.
                exportHelper.unlockWithActivity(this, object : ContinueCallback {
                    override fun onContinue() {
                        presenter.execShareByHomeBar()
                    }
                })
            }
            com.huawei.scanner.R.id.save -> {
                presenter.execSaveByHomeBar()
            }
            android.R.id.home -> {
                // 返回键
                presenter.showError()
            }
        }
        // Returns the base class result even for items handled above.
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // super is not called, so Back does not finish the activity here; the presenter handles
        // it.
        presenter.showEmpty()
    }

    override fun onDestroy() {
        Logger.logInfo(TAG, "onDestroy")
        model.onDestroy()
        // The duration is read from the presenter after model.onDestroy has run.
        model.setTimeout(presenter.getDuration())

        // 注销锁屏监听事件
        screenOffReceiver.unregisterScreenOffListener()

        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Logger.logInfo(TAG, "onRequestPermissionsResult requestCode: $requestCode")
        // Only request code 27000 with all listed permissions granted leads to hideContent; any
        // other result goes to PermissionAdapter.
        if (27000 == requestCode
            && PermissionAdapter.hasAllPermissions(permissions, this)
        ) {
            presenter.hideContent()
        } else {
            PermissionAdapter.onRequestPermissionsResult(grantResults, permissions, this, requestCode)
            Logger.logInfo(TAG, "invalid permission request.")
        }
    }

    /**
     * 屏幕关闭回调
     */
    override fun onScreenOff() {
        // Undoes the flags added in registerScreenOffReceiver.
        ActivityUtils.clearWindowFlags(this)

    }
}
