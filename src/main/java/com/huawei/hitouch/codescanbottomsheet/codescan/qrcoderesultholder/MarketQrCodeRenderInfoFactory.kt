/*
 * Produces fixed render info for an app market link; the intent is not read, so each call yields
 * the same market title and go-to-market row with an empty third slot.
 */
package com.huawei.hitouch.codescanbottomsheet.codescan.qrcoderesultholder

import android.content.Intent
import com.huawei.hitouch.codescanbottomsheet.R
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcode.QrCode
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

/**
 * market Qr Code Render Info Factory
 */
internal class MarketQrCodeRenderInfoFactory : QrCodeRenderInfoFactory {
    override fun createInfo(intent: Intent): QrCode.RenderInfo {
        // Both rows come from resources of the app context.
        val title = BaseAppUtil.getContext().getString(R.string.qr_code_market_link)
        val content = BaseAppUtil.getContext().getString(R.string.qr_code_go_to_market)
        val detail = arrayListOf(title, content, "")

        return QrCode.RenderInfo().apply {
            typeImageId = R.drawable.ic_appmarket
            type = BaseAppUtil.getContext().getString(R.string.qr_code_type_app)
            typeTag = "apk"
            contentList = detail
        }
    }
}
