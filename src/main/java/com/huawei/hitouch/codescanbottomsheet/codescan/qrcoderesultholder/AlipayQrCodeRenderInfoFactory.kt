/*
 * Builds fixed Alipay render info. Neither the intent nor the uri property is read, so the content
 * list is always the qr_code_get_qr_code text, the qr_code_click text and an empty amount, tagged
 * "alipay".
 */
package com.huawei.hitouch.codescanbottomsheet.codescan.qrcoderesultholder

import android.content.Intent
import com.huawei.hitouch.codescanbottomsheet.R
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcode.QrCode
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

class AlipayQrCodeRenderInfoFactory(val uri: String) : QrCodeRenderInfoFactory {
    override fun createInfo(intent: Intent): QrCode.RenderInfo {
        val name = BaseAppUtil.getAppContext().getString(R.string.qr_code_get_qr_code)
        val businessName = BaseAppUtil.getAppContext().getString(R.string.qr_code_click)
        // The amount stays empty, so the third content line is blank.
        val amount = ""
        val contentList = arrayListOf(name, businessName, amount)
        return QrCode.RenderInfo().apply {
            type = BaseAppUtil.getAppContext().getString(R.string.qr_code_type_alipay)
            typeTag = "alipay"
            typeImageId = R.drawable.ic_zhifubao
            this.contentList = contentList
        }
    }
}
