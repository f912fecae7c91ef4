package com.huawei.hitouch.codescanbottomsheet.codescan.qrcoderesultholder

import android.content.Intent
import com.huawei.base.util.StringUtils
import com.huawei.hitouch.codescanbottomsheet.R
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcode.QrCode
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.IntentExtraUtils

/**
 * 文本QR Code渲染信息工厂
 *将文字按原样显示
 */
internal class TextQrCodeRenderInfoFactory : QrCodeRenderInfoFactory {

    /**
     * Shows the result_content extra as is in the first slot. When it is missing or empty, the
     * generic prompt is shown instead.
     */
    override fun createInfo(intent: Intent): QrCode.RenderInfo {
        var execute = IntentExtraUtils.getStringExtra(intent, "result_content") ?: ""
        if (StringUtils.isEmpty(execute)) {
            execute = BaseAppUtil.getContext().getString(R.string.qr_code_get_qr_code)
        }
        val detail = arrayListOf(execute, "", "")

        return QrCode.RenderInfo().apply {
            type = BaseAppUtil.getContext().getString(R.string.qr_code_type_text)
            typeTag = "text"
            typeImageId = R.drawable.ic_qr_code_text
            contentList = detail
        }
    }
}
