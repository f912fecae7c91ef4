/*
 * Closed set of contact detail entries: either a phone number with its type label or an email
 * address.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber

sealed class ContactDetailItem {
    data class TelItem(
            val number: String,

            val type: String
    ) : ContactDetailItem()

    data class EmailItem(
            val email: String
    ) : ContactDetailItem()
}
