/*
 * Turns a cloud JSON object into at most one restaurant native card. Gson, injected through Koin,
 * parses the JSON into RestaurantCardCloudData. convertToNativeData then fills a fresh
 * RestaurantNativeCardData field by field, replacing nulls and unparsable numbers with empty
 * strings, zero or false. A null parse result yields an empty RestaurantNativeCardData instead.
 * The card is returned only when its isValid check passes; otherwise the list is empty.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.restaurant

import android.text.TextUtils

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.NativeCardDataConverter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.convertJsonToRestaurantCardData

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class RestaurantCardDataConverter : NativeCardDataConverter, KoinComponent {
    override fun convertCloudDataToNativeData(cloudData: JsonObject): List<BaseNativeCardData> {
        // The Gson instance is resolved lazily through the Koin inject delegate on each call.
        val gson: Gson by inject()
        val restaurantData = gson.convertJsonToRestaurantCardData(cloudData)
        val nativeCardData = if (restaurantData != null) convertToNativeData(restaurantData) else RestaurantNativeCardData()

        return if (nativeCardData.isValid()) listOf(nativeCardData) else emptyList()
    }

    internal fun convertToNativeData(cloudData: RestaurantCardCloudData): RestaurantNativeCardData =
        with(cloudData) {
            Logger.logDebug(TAG, "convertToNativeData enter")
            val nativeData = RestaurantNativeCardData()

            nativeData.address = address ?: ""
            // For example, "35.5" gives 35.5, while "abc" or null gives 0.0; rate below follows
            // the same rule.
            nativeData.avgCost = avgCost?.toDoubleOrNull() ?: 0.0
            nativeData.businessHours = businessHours ?: ""
            nativeData.categoryName = categoryName ?: ""
            nativeData.cityId = cityId?.toIntOrNull() ?: 0
            nativeData.cityName = cityName ?: ""
            // A decimal string such as "1.5" fails toLongOrNull and becomes 0.
            nativeData.distance = distance?.toLongOrNull() ?: 0L
            nativeData.lat = lat ?: ""
            nativeData.lng = lng ?: ""
            nativeData.id = id ?: ""
            // Null or empty URLs are skipped, and the rest are appended in source order.
            imgUrls?.forEach {
                if (!TextUtils.isEmpty(it)) {
                    nativeData.imgUrls = nativeData.imgUrls + it
                }
            }
            nativeData.phone = phone ?: ""
            nativeData.rate = rate?.toDoubleOrNull() ?: 0.0
            nativeData.shopId = shopId ?: ""
            nativeData.shopName = shopName ?: ""
            // toBoolean is true only for "true", ignoring case, so values such as "1" or "yes"
            // give false.
            nativeData.hasDetail = hasDetail?.toBoolean() ?: false
            nativeData.webUrl = webUrl ?: ""
            nativeData.deepLinkUrl = deepLinkUrl ?: ""
            nativeData.meituanPackage = meituanPackage ?: ""
            nativeData.deepLinkUrlList = deepLinkUrlList ?: ""
            nativeData.meituanPackageList = meituanPackageList ?: ""
            Logger.logDebug(TAG, "convertCloudData nativeData: ${nativeData.isValid()}")
            nativeData
        }

    companion object {
        private const val TAG = "RestaurantCardDataConverter"
    }
}
