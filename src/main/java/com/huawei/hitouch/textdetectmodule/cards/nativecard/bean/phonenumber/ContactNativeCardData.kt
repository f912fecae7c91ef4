/*
 * Card data for a contact found by one phone number, with its identity fields and an optional
 * detail callback.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import java.io.Serializable

data class ContactNativeCardData(
    val tel: String,
    override val name: String?,
    override val avatar: String?,
    override val contactId: String,
    val showDetailFunction: (() -> Unit)?
) : BaseNativeCardData(), Serializable, ContactOneself {
    override val cardType: String = "contacts"
    override fun isValid(): Boolean = true
}
