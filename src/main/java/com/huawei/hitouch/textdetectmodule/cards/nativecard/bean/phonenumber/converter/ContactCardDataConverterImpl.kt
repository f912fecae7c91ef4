/*
 * Builds contact cards from the device contact store and yellow-page data. A name search makes one
 * card per matching contact: a compact card that opens the contact, or a detail card of capped
 * phone and e-mail items. A number search makes one card per contact owning the number, or else
 * one named yellow-page card. If neither exists, it returns whatever TelCardDataConverterImpl
 * returns for the same relations.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.converter

import android.content.Context
import com.huawei.hitouch.textdetectmodule.util.ContactShowUtil
import com.huawei.hitouch.hitouchsdk.bean.ContactInfo
import com.huawei.hitouch.hitouchsdk.bean.YellowData
import com.huawei.hitouch.hitouchsdk.localcard.ContactUtil
import com.huawei.hitouch.textdetectmodule.bean.NlpResultJsonObject
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.ContactDetailItem
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.ContactDetailNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.ContactNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.ContactRelationNativeCardData
import com.huawei.scanner.basicmodule.permission.PermissionAdapter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.ScanConfig

class ContactCardDataConverterImpl : ContactCardDataConverter {

    override fun getCardsDataFromName(name: String): List<BaseNativeCardData> {
        // Passed to the lookup as an empty list and not read afterwards.
        val customLabelList: MutableList<String> = ArrayList(0)
        val contactInfoList: MutableList<ContactInfo> =
                ContactUtil.getContactsInfoByName(BaseAppUtil.getAppContext(), name, customLabelList)

        val rtnList: MutableList<BaseNativeCardData> = ArrayList(contactInfoList.size)
        // Null entries are skipped, so the result can be shorter than the capacity reserved above.
        contactInfoList.filterNotNull().forEach { info ->
            val tels = info.phones
            val emails = info.emails
            when {
                // The compact card is used only when the contact has exactly one phone and no
                // e-mail; two phones, or one phone plus an e-mail, give a detail card.
                tels.size == 1 && emails.isEmpty() -> {
                    val data = ContactNativeCardData(
                        if (tels.isEmpty()) "" else tels[0].number,
                        name, info.contactPhoto, info.contactId
                    ) {
                        ContactShowUtil.viewContact(info.contactId, null)
                    }
                    rtnList.add(data)
                }
                else -> {
                    // Show fewer phone numbers when an e-mail item is shown as well
                    var telList = tels.map { ContactDetailItem.TelItem(it.number, it.label) }
                    // For example, four phones and two e-mails become the first 2 phones and the
                    // first e-mail; four phones and no e-mail become the first 3 phones.
                    val limitToTel = if (emails.isNullOrEmpty()) LIMIT_ITEMS_TEL_WITHOUT_EMAIL else LIMIT_ITEMS_TEL_WITH_EMAIL
                    if (telList.size > limitToTel) {
                        telList = telList.subList(0, limitToTel)
                    }
                    var emailList = emails.map { ContactDetailItem.EmailItem(it) }
                    if (emailList.size > LIMIT_ITEMS_EMAIL) {
                        emailList = emailList.subList(0, LIMIT_ITEMS_EMAIL)
                    }
                    // Phone items come before the e-mail item in the detail card.
                    val data = ContactDetailNativeCardData(telList + emailList, name, info.contactPhoto, info.contactId) {}
                    rtnList.add(data)
                }
            }
        }
        return rtnList
    }

    override fun getCardsDataFromPhoneNumber(phoneNumber: NlpResultJsonObject.PhoneNumber,
                                             contactRelations: List<ContactRelationNativeCardData>): List<BaseNativeCardData> {
        // The raw recognized number text is passed to the contact lookup unchanged.
        val contactInfos = ContactUtil.getContactByPhone(BaseAppUtil.getAppContext(), phoneNumber.number)
        if (contactInfos.isNotEmpty()) {
            val contactDataList: MutableList<BaseNativeCardData> = ArrayList(contactInfos.size)
            // Every card carries the recognized number, not the contact's stored form of it, plus
            // that contact's name, photo and id.
            contactInfos.forEach { info ->
                contactDataList.add(
                    ContactNativeCardData(
                        phoneNumber.number,
                        info.name, info.contactPhoto, info.contactId
                    ) {
                        ContactShowUtil.viewContact(info.contactId, null)
                    })
            }
            return contactDataList
        } else {
            // Fall back to yellow page data when no local contact matches the number
            val yellowData = getYellowData(BaseAppUtil.getAppContext(), phoneNumber.number)
            val yellowName = yellowData?.name
            // A yellow-page entry without a name gives no card and falls through to the final
            // fallback.
            yellowName?.let { name ->
                yellowData ?: return@let
                return listOf(ContactNativeCardData(phoneNumber.number, name, yellowData.photo, yellowData.ypid) {
                    ContactShowUtil.viewYellowPageContact(yellowData.ypid, null)
                })
            }
        }
        // Reached when no contact and no named yellow-page entry exist for the number.
        return TelCardDataConverterImpl().getCardsDataFromPhoneNumber(phoneNumber, contactRelations)
    }

    /**
     * Requires every permission in ScanConfig.contactsPermissions, not only READ_CONTACTS, before
     * the yellow-page lookup runs.
     */
    private fun getYellowData(context: Context, number: String): YellowData? {
        return if (PermissionAdapter.hasAllPermissions(ScanConfig.contactsPermissions, context)) {
            ContactUtil.getNumYellowPageData(context, number)
        } else null
    }

    companion object {
        /**
         * Caps on detail-card items: 3 phones without an e-mail, 2 phones with one, and at most 1
         * e-mail.
         */
        private const val LIMIT_ITEMS_TEL_WITHOUT_EMAIL = 3
        private const val LIMIT_ITEMS_TEL_WITH_EMAIL = 2
        private const val LIMIT_ITEMS_EMAIL = 1
    }
}
