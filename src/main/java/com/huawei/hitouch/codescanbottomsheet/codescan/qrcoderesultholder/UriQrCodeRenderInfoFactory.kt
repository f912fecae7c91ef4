/*
 * Shows the URL passed to the constructor as the only text row; the intent is not read, and the
 * class is open so subclasses can override createInfo.
 */
package com.huawei.hitouch.codescanbottomsheet.codescan.qrcoderesultholder

import android.content.Intent
import com.huawei.base.util.StringUtils
import com.huawei.hitouch.codescanbottomsheet.R
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcode.QrCode
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

/**
 * 网页链接渲染Factory
 *
 * @constructor Url
 */
internal open class UriQrCodeRenderInfoFactory(val uri: String) : QrCodeRenderInfoFactory {

    override fun createInfo(intent: Intent): QrCode.RenderInfo {
            var url = uri
            // An empty constructor value is replaced by the generic prompt, so the first row is
            // never blank.
            if (StringUtils.isEmpty(uri)) {
                url = BaseAppUtil.getContext().getString(R.string.qr_code_get_qr_code)
            }
        val detail = arrayListOf(url, "", "")

        return QrCode.RenderInfo().apply {
            type = BaseAppUtil.getContext().getString(R.string.qr_code_type_internet_address)
            typeTag = "url"
            typeImageId = R.drawable.ic_browser
            contentList = detail
        }
    }
}
