/*
 * Card data listing a contact's phone and email entries, with identity fields shared through
 * ContactOneself and an optional callback for opening the full details.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import java.io.Serializable

data class ContactDetailNativeCardData(
    val details:List<ContactDetailItem>,
    override val name: String,
    override val avatar: String?,
    override val contactId: String,
    val showDetailFunction: (() -> Unit)?
) : BaseNativeCardData(), Serializable, ContactOneself {
    override val cardType: String
        get() {
            return "contact_detail"
        }

    /**
     * Always reports valid, whatever the details list holds.
     */
    override fun isValid(): Boolean {
        return true
    }
}
