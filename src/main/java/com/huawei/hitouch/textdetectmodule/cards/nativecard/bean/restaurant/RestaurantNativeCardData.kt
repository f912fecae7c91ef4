/*
 * Holds one restaurant result as mutable, serializable fields that default to empty strings, zero
 * or an empty array, and reports itself as a card of type "restaurant".
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.restaurant

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData

import java.io.Serializable

class RestaurantNativeCardData : BaseNativeCardData(), Serializable {
    var address: String = ""
    var avgCost: Double = 0.0
    var businessHours: String = ""
    var categoryName: String = ""
    var cityId: Int = 0
    var cityName: String = ""
    var deepLinkUrl: String = ""
    var distance: Long = 0
    var hasDetail: Boolean = false
    var id: String = ""
    var imgUrls: Array<String> = emptyArray()
    var lat: String = ""
    var lng: String = ""
    var meituanPackage: String = ""
    var phone: String = ""
    var rate: Double = 0.0
    var shopId: String = ""
    var shopName: String = ""
    var webUrl: String = ""
    var deepLinkUrlList: String = ""
    var meituanPackageList: String = ""
    /**
     * Valid only when shop name, web URL and deep link URL are all non-blank, so whitespace-only
     * values fail; every other field may stay at its default.
     */
    override fun isValid(): Boolean = !shopName.isBlank() && !webUrl.isBlank() && !deepLinkUrl.isBlank()
    override val cardType: String
        get() = "restaurant"
}
