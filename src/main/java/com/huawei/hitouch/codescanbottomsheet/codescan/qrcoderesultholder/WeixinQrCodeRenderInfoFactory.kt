/*
 * Renders this code type as unsupported: the first row is a not-supported message and the second a
 * retry hint, both fixed resource strings.
 */
package com.huawei.hitouch.codescanbottomsheet.codescan.qrcoderesultholder

import android.content.Intent
import com.huawei.hitouch.codescanbottomsheet.R
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcode.QrCode
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

/**
 * Wechat Qr Code属于特殊二维码，不支持打开网页链接
 */
internal class WeixinQrCodeRenderInfoFactory(val uri: String) : QrCodeRenderInfoFactory {

    /**
     * Each call builds the same content from resources, with the browser icon and the wechat tag.
     */
    override fun createInfo(intent: Intent): QrCode.RenderInfo {
        val url = BaseAppUtil.getContext().getString(R.string.qr_code_not_support_wechat)
        val content = BaseAppUtil.getContext().getString(R.string.qr_code_retry)
        val detail = arrayListOf(url, content, "")

        return QrCode.RenderInfo().apply {
            type = BaseAppUtil.getContext().getString(R.string.qr_code_type_wechat)
            typeTag = "wechat"
            typeImageId = R.drawable.ic_browser
            contentList = detail
        }
    }
}
