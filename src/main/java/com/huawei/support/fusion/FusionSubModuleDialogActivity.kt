/*
 * Shows a consent dialog for one fusion sub-module and finishes the activity once that dialog is
 * dismissed. The dialog text comes from FusionModuleConfig. Agreeing writes "true" to the module's
 * secure settings key, while declining or pressing back only closes the dialog. The button,
 * back-key and onResume paths all close through dismissDialog, whose cancel fires the dismiss
 * listener that finishes the activity. onDestroy detaches that listener before its own dismiss.
 */
package com.huawei.support.fusion

import android.app.AlertDialog
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.huawei.base.log.Logger
import com.huawei.base.util.showDialogSafely
import com.huawei.hitouch.hitouchcommon.common.util.ActivityUtil
import com.huawei.scanner.basicmodule.activity.ActivityContainer
import com.huawei.scanner.basicmodule.util.activity.ExitAndFusionStatusObserveActivity
import com.huawei.support.FusionIds
import com.huawei.support.FusionLayouts
import com.huawei.support.FusionStrings
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

class FusionSubModuleDialogActivity : ExitAndFusionStatusObserveActivity(), KoinComponent {

    companion object {
        private const val TAG = "FusionSubModuleDialogActivity"
    }

    /**
     * Holds the dialog that is showing, or null once it has been cancelled or the activity is
     * destroyed.
     */
    private var dialog: AlertDialog? = null

    private val settings: FusionModuleConfig = get()

    private fun dismissDialog() {
        val d = dialog
        // A dialog that exists but is not showing is left untouched, and its reference is kept.
        if (d != null && d.isShowing) {
            // Cancelling also dismisses, which runs the dismiss listener set in createDialog and
            // so finishes the activity.
            dialog?.cancel()
            dialog = null
        }
    }

    private fun createDialogView(): View {
        val view = layoutInflater.inflate(FusionLayouts.DIALOG_LAYOUT, null, false)
        val description = settings.getModuleDialogDescription()
        view.findViewById<TextView>(FusionIds.MODULE_DESCRIPTION).text = description
        return view
    }

    private fun agreeFusionAssistant() {
        Logger.logInfo(TAG, "user agree fusion assistant in independent dialog")
        Settings.Secure.putString(
            contentResolver,
            settings.getModuleSubFusionKey(),
            "true"
        )
    }

    private fun createDialog() {
        Logger.logInfo(TAG, "createDialog")
        // Clears any dialog still showing before a new one replaces the field, so two are never
        // shown from one activity.
        dismissDialog()
        // The builder comes from Koin with this activity as its parameter, so a binding that
        // accepts it must be defined.
        val builder = get<AlertDialog.Builder> { parametersOf(this) }
        builder.setView(createDialogView())
            .setPositiveButton(FusionStrings.POSITIVE) { _, _ ->
                Logger.logInfo(TAG, "createDialog positiveButton onClick")
                // The key is written before dismissal, because dismissal finishes the activity.
                agreeFusionAssistant()
                dismissDialog()
            }
            .setNegativeButton(FusionStrings.NEGATIVE) { _, _ ->
                Logger.logInfo(TAG, "createDialog negativeButton onClick")
                dismissDialog()
            }
            .setOnDismissListener {
                Logger.logInfo(TAG, "GoToSettingDialog dismiss")
                finish()
                overridePendingTransition(0, android.R.anim.fade_out)
            }
        dialog = builder.create()
        // Back is consumed here so that it closes the dialog through dismissDialog instead of
        // reaching the activity; other keys keep their default handling.
        dialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Logger.logInfo(TAG, "press back key")
                dismissDialog()
                true
            } else {
                false
            }
        }
        dialog?.showDialogSafely(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.logInfo(TAG, "enter onCreate")
        super.onCreate(savedInstanceState)
        ActivityContainer.getInstance().addActivity(this)
        ActivityUtil.adaptCutout(this)
        createDialog()
    }

    override fun onDestroy() {
        // Detaching the listener first keeps this dismiss from calling finish during destruction.
        dialog?.setOnDismissListener(null)
        dialog?.dismiss()
        dialog = null
        super.onDestroy()
        ActivityContainer.getInstance().removeActivity(this)
    }

    override fun onResume() {
        Logger.logInfo(TAG, "enter onResume")
        super.onResume()
        // When the module key already reads "true", the dialog is closed, which finishes the
        // activity.
        val status = Settings.Secure.getString(contentResolver, settings.getModuleSubFusionKey())
        if (java.lang.Boolean.parseBoolean(status)) {
            dismissDialog()
        }
    }
}
