/*
 * Holds the fields of a hot-words native card, all defaulting to empty strings, and reports card
 * type "hotwords"; only the two link fields affect validity.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.hotwordsproduct

import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData

class HotWordsNativeCardData : BaseNativeCardData() {

    var title: String = ""
    var appPackage: String = ""
    var deepLinkUrl: String = ""
    var webUrl: String = ""
    var iconImage: String = ""
    var priceUnit: String = ""
    var couponAmount: String = ""
    var provider: String = ""
    var abilityId: String = ""

    override val cardType: String
        get() = "hotwords"

    override fun isValid(): Boolean {
        // Valid when either link has non-whitespace text; for example, a blank deepLinkUrl with a
        // filled webUrl still passes.
        val result: Boolean = !(deepLinkUrl.isBlank() && webUrl.isBlank())
        Logger.logInfo(TAG, "HotWordsNativeCardData isValid: $result")
        return result
    }

    companion object {
        private const val TAG = "HotWordsNativeCardData"
    }
}
