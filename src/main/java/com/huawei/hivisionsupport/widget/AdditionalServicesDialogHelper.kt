/*
 * Shows a dialog of four additional-service checkboxes. The dialog is built on the first
 * showDialog call and reused after that. Every showing resets the boxes from the *_temp
 * preferences. The confirm button passes the checked states to AdditionalServicesSaveAction and
 * then sends the WelcomeReport confirm event. While the dialog is shown, its window is kept
 * unfocusable, and the navigation bar is hidden during the startup guide; the window is then made
 * focusable again.
 */
package com.huawei.hivisionsupport.widget

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.LayoutInflater
import android.widget.CheckBox
import com.huawei.base.log.Logger
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil
import com.huawei.hivisionsupport.R
import com.huawei.hivisionsupport.util.AdditionalServicesSaveAction
import com.huawei.hivisionsupport.welcome.WelcomeReport
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class AdditionalServicesDialogHelper(private val activity: Activity) : KoinComponent {
    companion object {
        private const val TAG = "AdditionalServicesDialogHelper"
        private const val IDENTIFIER = "Theme.Emui.OOBEStatement"
    }

    /**
     * Set by createDialogView in the order recommend, ads, notify, update. This order must match
     * the preference keys in initCheckboxesValue and the status list sent to the save action. It
     * must be set before initCheckboxesValue runs.
     */
    private lateinit var checkBoxList: List<CheckBox>

    var dialog: AlertDialog? = null

    private fun createDialogView() =
        LayoutInflater.from(activity).inflate(R.layout.dialog_privacy_layout, null).let {
            checkBoxList =
                listOf(
                    it.findViewById(R.id.cb_recommend),
                    it.findViewById(R.id.cb_ads),
                    it.findViewById(R.id.cb_notify),
                    it.findViewById(R.id.cb_update)
                )
            initCheckboxesValue()
            it
        }

    private fun getAdditionalServiceStatusList(): List<Boolean> = checkBoxList.map { it.isChecked }

    /**
     * Every key defaults to true, so a user with no saved choice sees all four boxes checked.
     */
    private fun initCheckboxesValue() {
        listOf(
            PreferenceUtil.readBooleanOrDefault("add_service_personal_recommendation_temp", true),
            PreferenceUtil.readBooleanOrDefault("add_service_personal_ad_temp", true),
            PreferenceUtil.readBooleanOrDefault("add_service_push_info_temp", true),
            PreferenceUtil.readBooleanOrDefault("add_service_update_temp", true)
        ).forEachIndexed { index, status -> checkBoxList[index].isChecked = status }
    }

    /**
     * Has an effect only after showDialog has built the dialog; before that, dialog is null and
     * the listener is dropped.
     */
    fun setOnDismissListener(listener: DialogInterface.OnDismissListener) {
        dialog?.setOnDismissListener(listener)
    }

    fun showDialog(): AlertDialog? {
        Logger.i(TAG, "showDialog")
        // getIdentifier returns 0 when the style is missing, and the builder then falls back to
        // the default dialog theme.
        val identify = activity.resources.getIdentifier(IDENTIFIER, "style", "androidhwext")
        if (dialog == null) {
            dialog =
                AlertDialog
                    .Builder(activity, identify)
                    .setTitle(R.string.value_add_service_dialog_title)
                    .setView(createDialogView())
                    .setPositiveButton(R.string.read_later_ok) { _, _ ->
                        AdditionalServicesSaveAction().saveUserAdditionalServicesAction(
                            getAdditionalServiceStatusList()
                        )
                        // Runs after the save call, and the report reads the same *_temp
                        // preference keys.
                        get<WelcomeReport>().reportAdditionalServiceDialogConfirm()
                    }.create()
            // An outside tap does not dismiss the dialog.
            dialog?.setCanceledOnTouchOutside(false)
        } else {
            // The existing view is reused, so the boxes are reset from preferences and any
            // unconfirmed changes from the last showing are discarded.
            initCheckboxesValue()
        }
        // The window stays unfocusable through show() and the navigation bar change; focus is
        // restored only after both.
        DialogWindowHelper.setWindowNotFocusable(dialog?.window)
        dialog?.show()
        if (HiTouchEnvironmentUtil.isCurrentInStartUpGuide(activity)) {
            DialogWindowHelper.hideDialogNavigationBar(dialog?.window)
        }
        DialogWindowHelper.setWindowFocusable(dialog?.window)
        return dialog
    }
}
