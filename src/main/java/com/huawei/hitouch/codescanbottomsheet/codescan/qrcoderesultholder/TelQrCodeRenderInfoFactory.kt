package com.huawei.hitouch.codescanbottomsheet.codescan.qrcoderesultholder

import android.content.Intent
import com.huawei.base.util.StringUtils
import com.huawei.hitouch.codescanbottomsheet.R
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcode.QrCode
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.IntentExtraUtils

/**
 * 电话QR Code二维码渲染
 *电话的显示外观比较单一，类型和电话号码。
 */
internal class TelQrCodeRenderInfoFactory : QrCodeRenderInfoFactory {

    /**
     * Only the first slot carries text: the result_content extra, or the generic prompt when that
     * extra is missing or empty.
     */
    override fun createInfo(intent: Intent): QrCode.RenderInfo {
        var execute = IntentExtraUtils.getStringExtra(intent, "result_content") ?: ""
        if (StringUtils.isEmpty(execute)) {
            execute = BaseAppUtil.getContext().getString(R.string.qr_code_get_qr_code)
        }
        val detail = arrayListOf(execute, "", "")

        return QrCode.RenderInfo().apply {
            type = BaseAppUtil.getContext().getString(R.string.qr_code_type_phone)
            typeTag = "tel"
            typeImageId = R.drawable.ic_tel
            contentList = detail
        }
    }
}
