package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.sport

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData

import java.io.Serializable

/**
 * Serializable sport card whose fields default to empty strings. It reports type "sport" and is
 * valid whenever the name has a non-whitespace character, whatever the other fields hold.
 */
class SportNativeCardData : BaseNativeCardData(), Serializable {
    var id: String = ""
    var name: String = ""
    var img: String = ""
    var coach: String = ""
    var liveWebUrl: String = ""
    var liveSdkUrl: String = ""
    var packageName: String = ""
    var teamSource: String = ""
    var rankDesc: String = ""

    override fun isValid(): Boolean = name.isNotBlank()
    override val cardType: String
        get() = "sport"
}
