/*
 * Asks a separate dialog activity, under the action_dialog_guide_load action, to prompt installing
 * a package. A Bundle carries the package name together with the string resource IDs for the
 * message and the positive button.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation

import android.content.Context
import android.os.Bundle
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.utildialog.dialog.DialogUtils

class NativeShowInstallDialogStrategy {

    fun showInstallDialog(context: Context, packageName: String) {
        Logger.logInfo(TAG, "showInstallDialog, packageName=$packageName")
        val bundle = Bundle()
        bundle.putString("dialog_guide_load_package_name", packageName)
        // The message is this fixed resource, whatever packageName is passed.
        bundle.putInt("dialog_message_content_id", R.string.popupwindow_cainiao_not_installed)
        bundle.putInt("dialog_positive_content_id", R.string.server_load_positive_download)
        DialogUtils.startHiTouchDialogActivity(context, "action_dialog_guide_load", bundle)
    }

    companion object {
        private const val TAG = "NativeShowInstallDialogStrategy"
    }
}
