/*
 * Shows a full-screen screen telling the user that required permissions are missing, with a
 * clickable link to the app's details settings. onCreate records that the guide was shown and
 * registers the activity with ActivityContainer. It closes at once if every permission from
 * BaseAppUtil.getRequiredPermissions() is already granted; otherwise initView builds the tip text.
 * onResume repeats the permission check each time the screen returns to the foreground, so
 * granting permissions elsewhere closes it. The back key either finishes it or, while permissions
 * are still missing, calls finishOtherActivities on the same container.
 */
package com.huawei.hivisionsupport.setting

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import app.core.ARouterHelper
import com.huawei.base.log.Logger
import com.huawei.hivisionsupport.R
import com.huawei.scanner.basicmodule.activity.ActivityContainer
import com.huawei.scanner.basicmodule.permission.PermissionAdapter
import com.huawei.scanner.basicmodule.permission.AppContextHolder
import com.huawei.scanner.basicmodule.permission.PermissionGuideChecker
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.clicklink.AppDetailClickSpan
import com.huawei.scanner.clicklink.applyClickableSpan
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import java.util.Locale

@Route(path = "/HiVisionSupport/GuideUserGotoSettingActivity")
class GuideUserGotoSettingActivity : Activity() {
    
    private lateinit var tipsTextView: TextView
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.logInfo(TAG, "onCreate")
        // Window flags and the no-title feature are applied before setContentView, because Android
        // rejects requestWindowFeature once content has been set.
        setWindowStatus()
        setContentView(R.layout.boot_jump_layout)
        ARouterHelper.inject(this)
        // The flag is written even when the activity closes immediately below.
        PreferenceUtil.writeBooleanFlag("has_show_permission_guide_activity", true)
        ActivityContainer.getInstance().addActivity(this)
        // The early return skips initView, so tipsTextView stays uninitialized in this case.
        if (PermissionAdapter.hasAllPermissions(BaseAppUtil.getRequiredPermissions(), this)) {
            finish()
            return
        }
        initView()
    }
    
    private fun initView() {
        tipsTextView = findViewById(R.id.tipsText)
        var permissionTips = if (BaseAppUtil.isDarkThemeAvailable()) {
            getString(R.string.need_camera_permission_please_setting)
        } else {
            getString(R.string.need_camera_permission_please_setting_9_x)
        }
        // When the feature is disabled, the storage permission description replaces either camera
        // text.
        if (BaseAppUtil.isFeatureDisabled()) {
            permissionTips = getString(AppContextHolder.getStoragePermissionDescription())
        }
        val setting = getString(R.string.go_setting_zangyu)
        // The tip strings carry a format placeholder, and the settings label is inserted into it
        // with a fixed locale. applyClickableSpan then finds that same label in the text and links
        // it to AppDetailClickSpan.
        permissionTips = String.format(Locale.ENGLISH, permissionTips, setting)
        tipsTextView.text = permissionTips
        val appDetailIntentClickSpan = AppDetailClickSpan(this)
        applyClickableSpan(this, tipsTextView, setting, appDetailIntentClickSpan)
    }
    
    private fun setWindowStatus() {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
    }
    
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // 处理按下back键情况
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                Logger.logInfo(TAG, "press back key")
                // Returning true consumes the key, so the default back handling does not also run.
                exitByCheckPermission()
                return true
            }
            else -> {}
        }
        return super.onKeyDown(keyCode, event)
    }
    
    private fun exitByCheckPermission() {
        Logger.logInfo(TAG, "exitByCheckPermission")
        if (!PermissionAdapter.hasAllPermissions(BaseAppUtil.getRequiredPermissions(), this)) {
            ActivityContainer.getInstance().finishOtherActivities()
        } else {
            finish()
        }
    }
    
    override fun onPause() {
        Logger.logInfo(TAG, "onPause")
        super.onPause()
    }
    
    override fun onResume() {
        Logger.logInfo(TAG, "onResume")
        super.onResume()
        // This runs on every return to the foreground, including when the user comes back from the
        // settings page, so a grant made there closes this screen.
        if (PermissionAdapter.hasAllPermissions(BaseAppUtil.getRequiredPermissions(), this)) {
            finish()
        } else {
            PermissionGuideChecker().check()
        }
    }
    
    companion object {
        private const val TAG = "GuideUserGotoSettingActivity"
    }
}
