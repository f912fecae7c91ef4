/*
 * Holds the text fields of one Taobao sub-card, all starting empty, and counts it as usable when
 * it has either a deep link or a web link.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.taobao

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import java.io.Serializable

/**
 * Data class for a sub card in Taobao native result card.
 *
 */
class TaobaoSubCardData : BaseNativeCardData(), Serializable {
    /**
     * Because every field starts empty, a new instance fails isValid until a link is set.
     */
    var id: String = ""
    var appPackage: String = ""
    var deepLinkUrl: String = ""
    var image: String = ""
    var priceUnit: String = ""
    var types: String = ""
    var subTitle: String = ""
    var soldNum: String = ""
    var originPrice: String = ""
    var logoUrl: String = ""
    var webUrl: String = ""
    var originCode: String = ""
    var owner: String = ""
    var size: String = ""
    var description: String = ""
    var updateTime: String = ""
    var title: String = ""
    var contentType: String = ""
    var abilityId: String = ""

    override fun isValid(): Boolean {
        // Example: a whitespace-only deepLinkUrl with a non-blank webUrl gives true; if both are
        // blank it gives false, and TaobaoNativeCardData drops the sub-card.
        return deepLinkUrl.isNotBlank() || webUrl.isNotBlank()
    }

    override val cardType: String
        get() {
            return "taobao"
        }
}
