/*
 * Contract for recognising a QR code in a screenshot region, cancelling recognition, and supplying
 * a no-content tip resource.
 */
package com.huawei.hitouch.codescanbottomsheet.model

import android.graphics.Bitmap
import android.graphics.Rect

import com.huawei.hitouch.codescanbottomsheet.codescan.qrcode.QrCode

interface QrCodeModel {
    val noContentTipId: Int
    suspend fun getProcessedQrCode(bitmap: Bitmap, rect: Rect): QrCode?
    fun stopQrCodeProcess()
}
