/*
 * Marks an unsupported QR code with the literal NOT_SUPPORT as type and only row, without reading
 * the intent.
 */
package com.huawei.hitouch.codescanbottomsheet.codescan.qrcoderesultholder

import android.content.Intent
import com.huawei.hitouch.codescanbottomsheet.R
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcode.QrCode

/**
 * 二维码扫码种类未支持Render Info Factory
 *将不支持的二维码分为一类显示“NOT_SUPPORT”字样
 */
internal class NotSupportQrCodeRenderInfoFactory : QrCodeRenderInfoFactory {
    override fun createInfo(intent: Intent): QrCode.RenderInfo {
        // This list has one element, unlike the three-slot lists built by the other factories
        // here.
        val detail = arrayListOf("NOT_SUPPORT")
        return QrCode.RenderInfo().apply {
            type = "NOT_SUPPORT"
            typeTag = "notsupport"
            typeImageId = R.drawable.ic_code
            contentList = detail
        }
    }
}
