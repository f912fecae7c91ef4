/*
 * Presenter for acting on scanned content: enabled and scanning queries, plus link, email, call
 * and Wi-Fi actions, each taking a Context and a phoneNumber string.
 */
package com.huawei.scanner.qrcodemodule.view2

import android.content.Context

interface ScanActionPresenter : PagePresenter {
    fun isEnabled(): Boolean
    fun isScanning(): Boolean

    // 链接

    fun openLink(context: Context, phoneNumber: String)

    fun openEmail(context: Context, phoneNumber: String)

    fun callPhone(context: Context, phoneNumber: String)

    fun openWifi(context: Context, phoneNumber: String)
}
