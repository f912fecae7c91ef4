/*
 * Single-method callback for confirming a third-party dialog; because it is a fun interface, a
 * Kotlin lambda can implement it.
 */
package com.huawei.scanner.hivisioncommon.notice

fun interface ThirdPartyDialogListener {
    fun onThirdPartyDialogConfirm(isNeverAction: Boolean)
}
