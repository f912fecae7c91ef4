/*
 * Extracts contact relations from an NLP result. Each relation entity holds indices into the
 * result's phone-number and name lists. A pair is kept only when both indices resolve to non-empty
 * values. Pairs are then deduplicated on standardized number plus name, keeping the first
 * occurrence.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.converter

import com.huawei.hitouch.hitouchsdk.localcard.ContactUtil
import com.huawei.hitouch.textdetectmodule.bean.NlpResultJsonObject
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.ContactRelationNativeCardData

class ContactRelationDataParser {

    fun parseRelation(nlpResultJsonObject: NlpResultJsonObject): List<ContactRelationNativeCardData> {
        // A missing relation entity or contact list gives an empty result.
        val contactEntities = nlpResultJsonObject.relationEntity?.contacts?.entities ?: emptyList()
        val originRelationList: MutableList<ContactRelationNativeCardData> = mutableListOf()
        contactEntities.forEach {
            var contactInfo: ContactRelationNativeCardData? = null
            try {
                // An out-of-range index makes get throw IndexOutOfBoundsException; that entity is
                // skipped and the loop continues.
                val number = nlpResultJsonObject.entity?.phoneNumber?.get(it.number)?.number
                val name = nlpResultJsonObject.entity?.name?.get(it.name)?.standardName
                if (!number.isNullOrEmpty() && !name.isNullOrEmpty()) {
                    contactInfo = ContactRelationNativeCardData(number, name)
                }
            } catch (e: IndexOutOfBoundsException) {
                return@forEach
            }
            if (contactInfo != null) {
                originRelationList.add(contactInfo!!)
            }
        }

        // Drop relations that repeat the same standardized number and name
        val relationList: MutableList<ContactRelationNativeCardData> = mutableListOf()
        val relationSet = mutableSetOf<ContactRelationNativeCardData>()
        originRelationList.forEach {
            // The set key holds the standardized number, but the list keeps the original entry, so
            // callers see the first-seen formatting of each number.
            val relation = ContactRelationNativeCardData(ContactUtil.getStandardPhoneNum(it.tel), it.name)
            if (relationSet.add(relation)) {
                relationList.add(it)
            }
        }
        return relationList
    }
}
