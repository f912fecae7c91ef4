package com.huawei.scanner.dialog

import android.app.AlertDialog
import com.huawei.scanner.hivisioncommon.dialog.ConfirmDialogNoticeListener

// 提示对话框父类
abstract class BaseNoticeDialog(noticeDialogNoticeListener: ConfirmDialogNoticeListener) {
    open var dialog: AlertDialog? = null // 对话框

    open val noticeListener: ConfirmDialogNoticeListener // 按钮点击监听

    /**
     * Subclasses call this listener from their button, key and download callbacks.
     */
    init {
        noticeListener = noticeDialogNoticeListener
    }
}
