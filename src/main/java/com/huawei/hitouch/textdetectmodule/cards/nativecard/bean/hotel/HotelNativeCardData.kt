package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.hotel

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import java.io.Serializable

/**
 * Every field defaults to empty or zero, so a freshly built instance fails isValid until hotelName
 * is set.
 */
class HotelNativeCardData : BaseNativeCardData(), Serializable {
    //distance
    var distance: Int = 0
    //hasDetail
    var hasDetail: Boolean = false
    //score
    var score: Double = 0.toDouble()
    // star level
    var starLevel: Int = 0

    //hotelName
    var hotelName: String = ""
    //address
    var address: String = ""
    //hotel id
    var hotelId: String = ""
    //id
    var id: String = ""
    //hotelExteriorImgUrl
    var hotelExteriorImg: String = ""
    //lat
    var lat: String = ""
    //lng
    var lng: String = ""
    //telephone
    var telephone: String = ""
    //web url
    var webUrl: String = ""
    //deep link url
    var deepLinkUrl: String = ""
    //app package name
    var appPackage: String = ""
    //deep link url list
    var deepLinkUrlList: String = ""
    //app package name list
    var appPackageList: String = ""

    /**
     * Only hotelName decides validity; a name of whitespace alone counts as missing.
     */
    override fun isValid(): Boolean {
        return hotelName.isNotBlank()
    }

    override val cardType: String
        get() {
            return "hotel"
        }
}
