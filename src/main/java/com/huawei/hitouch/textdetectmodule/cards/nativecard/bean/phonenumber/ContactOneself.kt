/*
 * Identity fields shared by both contact card types; contactId is non-null.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber

interface ContactOneself {
    val name: String?
    val avatar: String?
    val contactId: String
}
