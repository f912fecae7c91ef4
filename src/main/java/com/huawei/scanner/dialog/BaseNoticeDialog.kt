/*
 * Shared base for the notice dialogs: it keeps the listener that button clicks report to and the
 * AlertDialog that a subclass builds.
 */
package com.huawei.scanner.dialog

import android.app.AlertDialog
import com.huawei.scanner.hivisioncommon.notice.NoticeDialogListener as ConfirmDialogNoticeListener

// 提示对话框父类
abstract class BaseNoticeDialog(noticeDialogNoticeListener: ConfirmDialogNoticeListener) {
    open var dialog: AlertDialog? = null // 对话框

    open val noticeListener: ConfirmDialogNoticeListener = noticeDialogNoticeListener // 按钮点击监听
}
