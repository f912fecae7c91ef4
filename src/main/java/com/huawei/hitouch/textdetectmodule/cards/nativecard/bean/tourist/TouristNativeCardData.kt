/*
 * Holds the non-null, mutable fields of a tourist card shown natively, with cardType fixed to
 * "tourist".
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.tourist

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import java.io.Serializable

class TouristNativeCardData : BaseNativeCardData(), Serializable {

    var id: String = ""
    var poiId: String = ""
    var poiName: String = ""
    var poiUrl: String = ""
    var logo: String = ""
    var score: String = ""
    var address: String = ""
    var openTime: String = ""
    var ticket: String = ""
    var telephone: String = ""
    var lng: String = ""
    var lat: String = ""
    var deeplink: String = ""
    var isHag: Boolean = false
    var hasDetail: Boolean = false

    /**
     * A card is valid only when poiName has a non-whitespace character; every other field may stay
     * empty.
     */
    override fun isValid(): Boolean {
        return poiName.isNotBlank()
    }

    override val cardType: String
        get() {
            return "tourist"
        }
}
