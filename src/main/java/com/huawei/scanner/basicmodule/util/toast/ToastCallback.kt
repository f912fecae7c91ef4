/*
 * Callback for showing the jump toast; implementations receive a nullable context.
 */
package com.huawei.scanner.basicmodule.util.toast

import android.content.Context

interface ToastCallback {
    fun showJumpToast(context: Context?)
}
