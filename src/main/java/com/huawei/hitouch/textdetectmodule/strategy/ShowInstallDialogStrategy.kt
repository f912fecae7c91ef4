/*
 * Shows a dialog that guides the user to download the app named in the first argument. It does
 * this by starting the dialog activity with action dialog_guide_load and a bundle holding the
 * package name and the string resource ids for the message and the positive button.
 */
package com.huawei.hitouch.textdetectmodule.strategy

import android.app.Activity
import android.os.Bundle
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.eventhandleapi.CommandParameters
import com.huawei.hitouch.textdetectmodule.eventhandleapi.EventHandleStrategy
import com.huawei.hitouch.utildialog.dialog.DialogUtils
import com.huawei.base.log.Logger
import java.util.concurrent.ExecutorService

class ShowInstallDialogStrategy : EventHandleStrategy {

    override fun handle(activity: Activity, threadPool: ExecutorService, commandParameters: CommandParameters): Boolean {
        Logger.warn(TAG, "start showInstallDialog")
        // optString gives an empty string when the argument is absent, and that empty name is
        // still passed on.
        val packageName = commandParameters.arguments.optString(0)
        val params = Bundle()
        params.putString("dialog_guide_load_package_name", packageName)
        params.putInt("dialog_message_content_id", R.string.popupwindow_cainiao_not_installed)
        params.putInt("dialog_positive_content_id", R.string.server_load_positive_download)
        // No reply is sent through the callback context here; handle returns once the activity
        // start has been requested.
        DialogUtils.startHiTouchDialogActivity(activity, "action_dialog_guide_load", params)
        return true
    }

    companion object {
        private const val TAG = "ShowInstallDialogStrategy"
    }
}
