/*
 * Filters a list of native card beans so contact cards do not sit beside a detail card for the
 * same contact. The method is synchronized and returns the filtered list without changing its
 * input.
 */
package com.huawei.hitouch.textdetectmodule.util

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.ContactDetailNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.ContactNativeCardData

class CardDataDeduplicator {

    // Drops contact cards whose contact is already shown by a contact detail card.
    @Synchronized
    fun deduplicate(cardsData: List<BaseNativeCardData>): List<BaseNativeCardData> {
        var result = cardsData
        // Each detail card narrows the running result again, so detail cards for ids 1 and 2
        // remove contact cards for both ids, while the detail cards themselves always stay.
        cardsData.forEach {
            if (it is ContactDetailNativeCardData) {
                result = result.filter { data ->
                    when (data) {
                        is ContactNativeCardData -> data.contactId != it.contactId
                        else -> true
                    }
                }
            }
        }
        return result
    }
}
