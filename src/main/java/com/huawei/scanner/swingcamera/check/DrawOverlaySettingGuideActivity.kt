/*
 * Hosts one dialog that guides the user to this app's details page in system settings. onCreate
 * builds the dialog from an AlertDialog.Builder that Koin supplies with this activity as its
 * parameter, then shows it. The dismiss listener calls finish, so the confirm button, the cancel
 * button and the back key all end the activity by dismissing the dialog. onDestroy detaches that
 * listener before its own dismiss.
 */
package com.huawei.scanner.swingcamera.check

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import com.huawei.base.log.Logger
import com.huawei.base.util.showDialogSafely
import com.huawei.base.util.startActivitySafely
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.swingcamera.R
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * 悬浮窗权限设置弹窗activity
 *
 */
class DrawOverlaySettingGuideActivity : Activity(), KoinComponent {

    /**
     * Holds the dialog only while it is live. It is set to null after any dismiss made here.
     */
    private var dialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.logInfo(TAG, "enter onCreate")
        super.onCreate(savedInstanceState)
        showDialog()
    }

    override fun onDestroy() {
        Logger.logInfo(TAG, "enter onDestroy")
        // Detaching the listener first stops the teardown dismiss from calling finish again on an
        // activity that is already being destroyed.
        dialog?.setOnDismissListener(null)
        dialog?.dismiss()
        dialog = null
        super.onDestroy()
    }

    override fun onResume() {
        Logger.logInfo(TAG, "enter onResume")
        super.onResume()
    }

    private fun dismissDialog() {
        Logger.logInfo(TAG, "dismissDialog")
        // A dialog that was never shown or is already closed is left alone. No dismiss callback
        // fires, so it does not trigger finish.
        if (isDialogShowing()) {
            Logger.logInfo(TAG, "dismiss")
            dialog?.dismiss()
            dialog = null
        }
    }

    private fun isDialogShowing(): Boolean {
        return dialog != null && dialog?.isShowing == true
    }

    private fun jumpToAppSettings() {
        Logger.logInfo(TAG, "jumpToActivitySetting")
        val intent =
            Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", BaseAppUtil.getAppContext().packageName, null)
            )
        // Pins the intent to the resolved settings activity. When nothing resolves, the component
        // is null and the intent stays implicit.
        intent.component = intent.resolveActivity(this.packageManager)
        this.startActivitySafely(intent)
    }

    private fun showDialog() {
        dialog =
            get<AlertDialog.Builder> { parametersOf(this) }
                .setCustomTitle(layoutInflater.inflate(R.layout.draw_overlay_dialog_title, null))
                .setPositiveButton(getString(R.string.go_to_settings)) { _, _ ->
                    Logger.logInfo(TAG, "onConfirmClickListener onClick")
                    // The dismiss fires the listener's finish before the settings page is
                    // launched.
                    dismissDialog()
                    jumpToAppSettings()
                }
                .setNegativeButton(getString(R.string.cancel)) { _, _ ->
                    Logger.logInfo(TAG, "onCancelClickListener onClick")
                    dismissDialog()
                    finish()
                }
                .setOnDismissListener {
                    Logger.logInfo(TAG, "GoToSettingDialog dismiss")
                    finish()
                }
                .setView(layoutInflater.inflate(R.layout.draw_overlay_dialog_content, null))
                .setCancelable(true).create()

        dialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Logger.logInfo(TAG, "press back key")
                dismissDialog()
                // Returning true consumes the back key, so the dialog's own cancel handling does
                // not run and finishing goes through dismissDialog.
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
        Logger.logInfo(TAG, "safely show dialog")
        dialog?.showDialogSafely(this@DrawOverlaySettingGuideActivity)
    }

    companion object {

        private const val TAG = "DrawOverlaySettingGuideActivity"
    }
}
