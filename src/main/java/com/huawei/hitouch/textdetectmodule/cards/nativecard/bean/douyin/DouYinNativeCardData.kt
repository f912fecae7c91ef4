/*
 * Native card model filled by DouYinCardDataConverter. All fields default to empty strings so they
 * are never null. isValid decides whether the converter returns the card.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.douyin

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import java.io.Serializable

class DouYinNativeCardData : BaseNativeCardData(), Serializable {
    var id: String = ""
    var originCode: String = ""
    var owner: String = ""
    var image: String = ""
    var size: String = ""
    var description: String = ""
    var updateTime: String = ""
    var title: String = ""
    var subTitle: String = ""
    var contentType: String = ""
    var deepLinkUrl: String = ""
    var webURL: String = ""
    var appPackage: String = ""
    var cpName: String = ""
    var logoUrl: String = ""

    /**
     * Both owner and title must contain a non-whitespace character; owner is empty whenever the
     * cloud owner was null or blank.
     */
    override fun isValid(): Boolean {
        return owner.isNotBlank() && title.isNotBlank()
    }

    override val cardType: String = "tiktok"
}
