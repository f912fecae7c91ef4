/*
 * Serves as the converter when contacts cannot be read, and as the last fallback of the contacts
 * converter. A name yields no cards. A number yields the parsed relations whose number matches it
 * after standardization, or one plain phone card when none match.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.converter

import com.huawei.hitouch.hitouchsdk.localcard.ContactUtil
import com.huawei.hitouch.textdetectmodule.bean.NlpResultJsonObject
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.ContactRelationNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.TelNativeCardData

class TelCardDataConverterImpl : ContactCardDataConverter {

    override fun getCardsDataFromName(name: String): List<BaseNativeCardData> {
        return emptyList()
    }

    override fun getCardsDataFromPhoneNumber(
        phoneNumber: NlpResultJsonObject.PhoneNumber,
        contactRelations: List<ContactRelationNativeCardData>
    ): List<BaseNativeCardData> {
        val filterRelations: MutableList<ContactRelationNativeCardData> = ArrayList()
        contactRelations.forEach {
            // Both sides are standardized, so the same number written in different formats still
            // matches. The recognized number's standard form is computed again for each relation.
            if (ContactUtil.getStandardPhoneNum(it.tel) == ContactUtil.getStandardPhoneNum(phoneNumber.number)) {
                filterRelations.add(it)
            }
        }
        if (filterRelations.isNotEmpty()) {
            return filterRelations
        }
        // An empty relation list or no match always gives exactly one plain phone card.
        return listOf(TelNativeCardData(phoneNumber.number))
    }
}
