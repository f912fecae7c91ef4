/*
 * Builds email render info. The subject comes from EXTRA_TITLE, the body from EXTRA_TEXT, and the
 * recipient from the data URI of a nested Intent in EXTRA_INTENT, formatted through
 * qr_code_mail_to. The content list is subject, recipient, body, tagged "email".
 */
package com.huawei.hitouch.codescanbottomsheet.codescan.qrcoderesultholder

import android.content.Intent
import com.huawei.base.util.StringUtils
import com.huawei.hitouch.codescanbottomsheet.R
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcode.QrCode
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.IntentExtraUtils

class EmailQrCodeRenderInfoFactory : QrCodeRenderInfoFactory {
    override fun createInfo(intent: Intent): QrCode.RenderInfo {
        val subject = IntentExtraUtils.getStringExtra(intent, Intent.EXTRA_TITLE) ?: ""
        // An absent nested intent is replaced by an empty Intent, whose null data makes
        // getSendToInfo return an empty string.
        val receiverInfo = IntentExtraUtils.getParcelableExtra<Intent>(intent, Intent.EXTRA_INTENT) ?: Intent()
        val body = IntentExtraUtils.getStringExtra(intent, Intent.EXTRA_TEXT) ?: ""
        val sendTo = getSendToInfo(receiverInfo)
        val showTitle = if (StringUtils.isEmpty(subject) && StringUtils.isEmpty(body) && StringUtils.isEmpty(sendTo)) BaseAppUtil.getAppContext().getString(R.string.qr_code_get_qr_code) else subject
        val content: List<String> = arrayListOf(showTitle, sendTo, body)

        return QrCode.RenderInfo().apply {
            type = BaseAppUtil.getAppContext().getString(R.string.qr_code_type_email)
            typeImageId = R.drawable.ic_email
            typeTag = "email"
            contentList = content
        }
    }

    private fun getSendToInfo(intent: Intent): String {
        val emailUri = intent.data?.toString() ?: ""
        if (StringUtils.isEmpty(emailUri)) {
            return ""
        }
        val emailArray = emailUri.split(Regex("mailto:")).toTypedArray()
        // A URI without the prefix (one part), with the prefix repeated (three or more parts), or
        // with nothing after it yields no recipient.
        if (emailArray.size == LIST_SIZE && !StringUtils.isEmpty(emailArray[SECOND_INDEX])) {
            return String.format(BaseAppUtil.getAppContext().getString(R.string.qr_code_mail_to), emailArray[SECOND_INDEX])
        }
        return ""
    }

    companion object {
        private const val LIST_SIZE = 2

        private const val SECOND_INDEX = 1
    }
}
