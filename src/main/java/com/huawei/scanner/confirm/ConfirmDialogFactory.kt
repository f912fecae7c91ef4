/*
 * Builds the concrete AlertDialog for a dialog type string, returning null when it cannot, which
 * makes the fragment fall back to a default dialog.
 */
package com.huawei.scanner.confirm

import android.app.Activity
import android.app.AlertDialog
import com.huawei.scanner.hivisioncommon.notice.NoticeDialogListener

interface ConfirmDialogFactory {

    /**
     * 根据dialog类型、noticeListener、activity创建具体的dialog
     *
     */
    fun create(dialogType: String, noticeListener: NoticeDialogListener?, activity: Activity): AlertDialog?
}
