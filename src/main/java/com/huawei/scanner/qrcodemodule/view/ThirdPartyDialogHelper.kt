package com.huawei.scanner.qrcodemodule.view

import android.app.Activity
import com.huawei.scanner.thirdparty.BaseThirdPartyDialog
import com.huawei.scanner.thirdparty.ThirdPartyDialogInfo
import com.huawei.scanner.dialog.ThirdPartyDialog

/**
 * Holds only the most recently shown dialog. Each call replaces the reference.
 */
class ThirdPartyDialogHelper {
    private lateinit var thirdPartyDialog: ThirdPartyDialog

    /**
     * Creates and displays a third-party information dialog.
     * @param activity The activity that will host the dialog.
     * @param dialogInfo The information of the dialog to be displayed.
     * @param listener The listener for the dialog events.
     */
    private fun createAndShowDialog(
        activity: Activity,
        dialogInfo: ThirdPartyDialogInfo,
        listener: BaseThirdPartyDialog.ThirdPartyDialogListener
    ) {
        thirdPartyDialog = ThirdPartyDialog(activity)
        thirdPartyDialog.createAndShowDialog(dialogInfo, listener)
    }

    /**
     * Shows the third-party dialog on the UI thread.
     * @param activity The activity that will host the dialog.
     * @param dialogInfo The information of the dialog to be displayed.
     * @param listener The listener for the dialog events.
     */
    fun showThirdPartyDialog(
        activity: Activity?,
        dialogInfo: ThirdPartyDialogInfo,
        listener: BaseThirdPartyDialog.ThirdPartyDialogListener
    ) {
        // With no activity nothing is shown and the listener is never called.
        if (activity == null) {
            return
        }
        // Runs at once if already on the UI thread, otherwise it is posted to that thread.
        activity.runOnUiThread { createAndShowDialog(activity, dialogInfo, listener) }
    }
}
