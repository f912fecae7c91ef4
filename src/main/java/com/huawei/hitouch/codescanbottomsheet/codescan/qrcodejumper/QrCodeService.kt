/*
 * Contract for a result action: a title, an icon resource, and a launch on the code text.
 */
package com.huawei.hitouch.codescanbottomsheet.codescan.qrcodejumper

import android.content.Context

interface QrCodeService {
    val serviceTitle: String
    val serviceLabelRes: Int

    fun startService(qrCode: String, context: Context?)
}
