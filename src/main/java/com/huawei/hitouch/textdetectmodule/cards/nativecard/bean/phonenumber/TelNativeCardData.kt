/*
 * Card data holding only a bare phone number, tagged with card type phoneNum and always reported
 * valid.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import java.io.Serializable

data class TelNativeCardData(
    val tel: String
) : BaseNativeCardData(), Serializable {
    override val cardType: String = "phoneNum"
    override fun isValid(): Boolean = true
}
