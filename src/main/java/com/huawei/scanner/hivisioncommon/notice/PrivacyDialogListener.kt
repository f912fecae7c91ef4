/*
 * Adds a privacy-click callback to the confirm and cancel callbacks of NoticeDialogListener.
 */
package com.huawei.scanner.hivisioncommon.notice

interface PrivacyDialogListener : NoticeDialogListener {
    fun onPrivacyClick()
}
