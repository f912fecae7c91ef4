/*
 * Declares how a recognized name or phone number becomes native card data; the factory picks the
 * implementation, and both implementations end in the same phone-number fallback.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.converter

import com.huawei.hitouch.textdetectmodule.bean.NlpResultJsonObject
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.ContactRelationNativeCardData

interface ContactCardDataConverter {
    fun getCardsDataFromName(name: String): List<BaseNativeCardData>

    /**
     * contactRelations are the relations parsed from the same NLP result; implementations may
     * return them as cards instead of a plain phone card.
     */
    fun getCardsDataFromPhoneNumber(
        phoneNumber: NlpResultJsonObject.PhoneNumber,
        contactRelations: List<ContactRelationNativeCardData>
    ): List<BaseNativeCardData>
}
