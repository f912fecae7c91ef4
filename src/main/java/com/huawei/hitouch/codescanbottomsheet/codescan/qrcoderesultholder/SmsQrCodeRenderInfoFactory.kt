/*
 * Shows an SMS QR code as a formatted recipient line taken from the data URI, with the sms_body
 * extra as the second row.
 */
package com.huawei.hitouch.codescanbottomsheet.codescan.qrcoderesultholder

import android.content.Intent
import com.huawei.base.util.StringUtils
import com.huawei.hitouch.codescanbottomsheet.R
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcode.QrCode
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.IntentExtraUtils

/**
 * sms QrCode Render Info Factory
 *短信的显示内容为收件号码和短信内容。
 */
internal class SmsQrCodeRenderInfoFactory : QrCodeRenderInfoFactory {

    override fun createInfo(intent: Intent): QrCode.RenderInfo {
        val phoneNumber = intent.data?.toString() ?: ""
        var title = getPhoneNumber(phoneNumber)
        val content = IntentExtraUtils.getStringExtra(intent, "sms_body") ?: ""

        // The prompt replaces the title only when both the URI and the body are empty; a number
        // with an empty body still shows the send-to line.
        if (StringUtils.isEmpty(phoneNumber) && StringUtils.isEmpty(content)) {
            title = BaseAppUtil.getContext().getString(R.string.qr_code_get_qr_code)
        }

        val detail = arrayListOf(title, content, "")

        return QrCode.RenderInfo().apply {
            type = BaseAppUtil.getContext().getString(R.string.qr_code_type_sms)
            typeTag = "sms"
            typeImageId = R.drawable.ic_sms
            contentList = detail
        }
    }

    private fun getPhoneNumber(smsUri: String): String {
        var phone = ""

        if (!StringUtils.isEmpty(smsUri)) {
            // Only the piece after the first colon is kept, so smsto:123:hi yields 123; without a
            // colon the send-to template is still filled, with an empty number.
            val arr = smsUri.split(":".toRegex()).toTypedArray()
            if (arr.size > 1) {
                phone = arr[1]
            }
            phone = java.lang.String.format(
                BaseAppUtil.getContext().getString(R.string.qr_code_sms_send_to),
                phone
            )
        }

        return phone
    }

}
