/*
 * Card data pairing a phone number with a name, without an avatar or contact id; it always reports
 * valid.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import java.io.Serializable

data class ContactRelationNativeCardData(
        val tel: String,
        val name: String
) : BaseNativeCardData(), Serializable {
    override val cardType: String = "contact_relation"
    override fun isValid(): Boolean = true
}
