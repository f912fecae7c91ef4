/*
 * Turns a hotel card's cloud JSON into a list holding at most one native hotel card.
 * convertCloudDataToNativeData parses the JSON with an injected Gson through
 * convertJsonToHotelCardData. It passes the result to convertToNativeData, which copies each
 * string field into a HotelNativeCardData and puts defaults in place of null or unparsable values.
 * The card is returned only when its hotel name is not blank; otherwise the list is empty.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.hotel

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.NativeCardDataConverter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.convertJsonToHotelCardData
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class HotelCardDataConverter : NativeCardDataConverter, KoinComponent {
    companion object {
        private const val TAG = "HotelCardDataConverter"
    }

    override fun convertCloudDataToNativeData(cloudData: JsonObject): List<BaseNativeCardData> {
        val gson by inject<Gson>()
        // If parsing yields null, an empty HotelNativeCardData is used instead; its blank name
        // fails isValid, so the result is an empty list.
        return (gson.convertJsonToHotelCardData(cloudData)?.let {
            convertToNativeData(it)
        } ?: HotelNativeCardData()).run {
            if (this.isValid()) listOf(this)
            else listOf()
        }
    }

    /**
     * convert cloud card data to HotelNativeData
     * @param cloudData cloud card data
     */
    internal fun convertToNativeData(cloudData: HotelCardCloudData): HotelNativeCardData {
        Logger.logDebug(TAG, "convertToNativeData enter")
        val nativeData = HotelNativeCardData().also {
            it.hotelName = cloudData.hotelName ?: ""
            it.address = cloudData.address ?: ""
            it.hotelId = cloudData.hotelId ?: ""
            it.id = cloudData.id ?: ""
            // A distance that is not a whole number falls back to 0; for example, "1.5" gives 0
            // because toIntOrNull rejects decimals.
            it.distance = cloudData.distance?.toIntOrNull() ?: 0
            // toBoolean is true only for "true" in any letter case, so "1" or "yes" give false.
            it.hasDetail = cloudData.hasDetail?.toBoolean() ?: false
            it.hotelExteriorImg = cloudData.hotelExteriorImg ?: ""
            it.lat = cloudData.lat ?: ""
            it.lng = cloudData.lng ?: ""
            it.score = cloudData.score?.toDoubleOrNull() ?: 0.0
            it.starLevel = cloudData.starLevel?.toIntOrNull() ?: 0
            it.telephone = cloudData.telephone ?: ""
            it.webUrl = cloudData.webUrl ?: ""
            it.deepLinkUrl = cloudData.deepLinkUrl ?: ""
            it.appPackage = cloudData.appPackage ?: ""
            it.deepLinkUrlList = cloudData.deepLinkUrlList ?: ""
            it.appPackageList = cloudData.appPackageList ?: ""
        }
        Logger.logDebug(TAG, "convertCloudData nativeData: ${nativeData.isValid()}")
        return nativeData
    }
}
