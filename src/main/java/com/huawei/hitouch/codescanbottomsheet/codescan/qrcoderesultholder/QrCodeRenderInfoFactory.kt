/*
 * Common contract for turning a scan result intent into render info: type label, tag, icon and
 * content rows.
 */
package com.huawei.hitouch.codescanbottomsheet.codescan.qrcoderesultholder

import android.content.Intent
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcode.QrCode

/**
 * QrCode Render Info Factory
 *二维码结果扫描生成类通用接口
 */
interface QrCodeRenderInfoFactory {
    fun createInfo(intent: Intent): QrCode.RenderInfo
}
