/*
 * Maps dialog type strings to dialog builders. create covers the three notice dialogs used by the
 * confirm fragment, and getDialog picks a BaseDialog from the description stored in a bundle.
 */
package com.huawei.scanner.dialog

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import com.huawei.scanner.hivisioncommon.notice.NoticeDialogListener as ConfirmDialogNoticeListener

/**
 * dialog factory
 *
 */
class DialogFactory {
    companion object DialogCreator {
        private val TAG = DialogFactory::class.java.simpleName

        // 根据不同的dialog类型构造创建对应的dialog
        fun create(dialogType: String, noticeListener: ConfirmDialogNoticeListener,
        activity: Activity): AlertDialog? {
            // Any string other than the three known types returns null, which makes
            // ConfirmDialogFragment fall back to its default dialog.
            when (dialogType) {
                "StopFromAboutActivity" -> return StopServiceDialog(noticeListener).create(activity)
                // 创建智能引擎下载dialog
                "FastEngineDownloadDialog" -> return FastEngineDownloadDialog(noticeListener).create(activity)
                //  创建海外兼容的dialog
                "OverseaIncompatibleDialog" -> return OverseaIncompatibleDialog(noticeListener).create(activity)
                else -> return null
            }
        }

        @JvmStatic
        fun getDialog(activity: Activity, data: Bundle): BaseDialog? {
            var dialog: BaseDialog? = null
            // A missing description reads as an empty string, so only "action_dialog_single_alert"
            // yields a SingleAlertDialog and every other value returns null. The nested bundle may
            // be absent and is then passed on as null.
            val description = data.getString("dialog_description", "")
            val dialogData = data.getBundle("dialog_description_data")
            if ("action_dialog_single_alert" == description) {
                dialog = SingleAlertDialog(activity, dialogData)
            }
            return dialog
        }
    }
}
