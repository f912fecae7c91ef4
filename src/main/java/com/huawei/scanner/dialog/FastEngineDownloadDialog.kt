/*
 * Adapts the engine download dialog to the notice-listener protocol. create delegates building to
 * FastSdkEngineDownloadDialog and passes it an inner listener. That listener turns the success and
 * failure callbacks into positive and negative clicks tagged "FastEngineDownloadDialog". This is
 * the same tag ConfirmDialogFragment reports when this dialog is cancelled.
 */
package com.huawei.scanner.dialog

import android.app.Activity
import android.app.AlertDialog
import com.huawei.base.log.Logger
import com.huawei.scanner.fastsdk.FastSdkEngineDownloadDialog
import com.huawei.scanner.hivisioncommon.notice.NoticeDialogListener as ConfirmDialogNoticeListener

/**
 * 智能引擎下载对话框
 *
 */
class FastEngineDownloadDialog(noticeDialogNoticeListener: ConfirmDialogNoticeListener)
    : BaseNoticeDialog(noticeDialogNoticeListener) {

    /**
     * create
     *
     * @param activity activity
     * @return AlertDialog
     */
    fun create(activity: Activity): AlertDialog? {
        Logger.logInfo(TAG, "create")

        return FastSdkEngineDownloadDialog()
            .createDialog(activity, DownloadDialogListener())
    }

    /**
     * An inner class, so that it can reach the noticeListener of the enclosing dialog.
     */
    inner class DownloadDialogListener : FastSdkEngineDownloadDialog.DownloadListener {
        override fun onSuccess() {
            Logger.logInfo(TAG, "ObjectFastEngineDownloadDialogListener onDialogPositiveClick")
            noticeListener.onConfirmDialogPositiveClick("FastEngineDownloadDialog")
        }

        override fun onFailure() {
            Logger.logInfo(TAG, "ObjectFastEngineDownloadDialogListener onDialogNegativeClick")
            noticeListener.onConfirmDialogNegativeClick("FastEngineDownloadDialog")
        }
    }

    companion object {
        private const val TAG = "FastEngineDownloadDialog"
    }
}
