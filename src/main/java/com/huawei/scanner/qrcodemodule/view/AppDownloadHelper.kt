/*
 * Turns a clicked download label into a download-prompt dialog for a matching app package. The
 * dialog is shown on the UI thread, and the latest one is kept so it can be cancelled later.
 */
package com.huawei.scanner.qrcodemodule.view

import android.app.Activity
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.dialog.DownLoadMapDialog
import com.huawei.scanner.qrcodemodule.R

class AppDownloadHelper {
    /**
     * Holds the last dialog created. Each show replaces it, so dismissDialog cancels only the most
     * recent one.
     */
    private var dialog: DownLoadMapDialog? = null
    private fun showDialogOnUiThread(
        activity: Activity,
        content: String,
        packageName: String,
        listener: DownLoadMapDialog.DialogStateListener
    ) {
        // The field is written inside the posted block. When this is called off the UI thread, a
        // dismiss that comes before the block runs sees the older dialog or null.
        activity.runOnUiThread {
            dialog = DownLoadMapDialog(activity).also { it.setStateListener(listener) }
            dialog?.showDialog(content, packageName)
        }
    }

    fun dismissDialog() {
        dialog?.cancelDialog()
    }

    /**
     * Matches the label against localized string resources. A null activity, an unmatched label or
     * a null email package name shows nothing.
     */
    fun handleDownloadClick(activity: Activity?, download: String, listener: DownLoadMapDialog.DialogStateListener) {
        activity?.let {
            when (download) {
                it.getString(R.string.alipay_download) -> showDialogOnUiThread(
                    it, download, "com.eg.android.AlipayGphone", listener
                )

                it.getString(R.string.email_download) -> {
                    ScanConfig.emailPackageName?.let { packageName ->
                        showDialogOnUiThread(it, download, packageName, listener)
                    }
                }

                it.getString(R.string.map_download) -> showDialogOnUiThread(
                    it, download, "com.autonavi.minimap", listener
                )
            }
        }
    }
}
