/*
 * Builds contact render info from the intent's name, phone and email extras, tagged "contact" with
 * the contacts icon and the localized type label.
 */
package com.huawei.hitouch.codescanbottomsheet.codescan.qrcoderesultholder

import android.content.Intent
import com.huawei.base.util.StringUtils
import com.huawei.hitouch.codescanbottomsheet.R
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcode.QrCode
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.IntentExtraUtils

class AddressBookQrCodeRenderInfoFactory : QrCodeRenderInfoFactory {
    override fun createInfo(intent: Intent): QrCode.RenderInfo {
        // Missing extras become empty strings, so the content list never holds null.
        val name = IntentExtraUtils.getStringExtra(intent, "name") ?: ""
        val tel = IntentExtraUtils.getStringExtra(intent, "phone") ?: ""
        val email = IntentExtraUtils.getStringExtra(intent, "email") ?: ""
        // The qr_code_get_qr_code text replaces the name only when all three fields are empty;
        // otherwise the name is used, even if it alone is empty.
        val showName = if (StringUtils.isEmpty(name) && StringUtils.isEmpty(tel) && StringUtils.isEmpty(email)) BaseAppUtil.getAppContext().getString(R.string.qr_code_get_qr_code) else name
        // The order is fixed: display name, phone, email.
        val contentList = arrayListOf(showName, tel, email)

        return QrCode.RenderInfo().apply {
            type = BaseAppUtil.getAppContext().getString(R.string.qr_code_type_contact)
            typeTag = "contact"
            typeImageId = R.drawable.ic_contacts
            this.contentList = contentList
        }
    }
}
