/*
 * Callbacks for the confirm/cancel choice in notice dialogs; each call receives the report type
 * the dialog was created with, as ShortCutDialog passes it.
 */
package com.huawei.scanner.hivisioncommon.notice

interface NoticeDialogListener {
    fun onConfirmDialogPositiveClick(reportType: String)
    fun onConfirmDialogNegativeClick(reportType: String)
}
