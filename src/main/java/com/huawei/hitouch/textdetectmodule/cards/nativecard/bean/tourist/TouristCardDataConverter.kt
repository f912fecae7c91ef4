/*
 * Turns a cloud JSON payload into at most one tourist native card. convertCloudDataToNativeData
 * maps the JSON to TouristCardCloudData through a Gson extension. It then passes the result to
 * convertToNativeData, which replaces each null string with an empty one and parses the two flags.
 * The card is returned in a one-element list only when it passes isValid; otherwise the caller
 * gets an empty list.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.tourist

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.NativeCardDataConverter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.convertJsonToTouristCardData
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class TouristCardDataConverter: NativeCardDataConverter, KoinComponent {

    companion object {
        private const val TAG = "TouristCardDataConverter"
    }

    override fun convertCloudDataToNativeData(cloudData: JsonObject): List<BaseNativeCardData> {
        // Gson is resolved from Koin lazily, on first use within this call.
        val gson by inject<Gson>()
        // A null mapping falls back to an empty card, whose blank poiName fails isValid, so the
        // result is an empty list.
        val nativeData = gson.convertJsonToTouristCardData(cloudData)?.run {
            convertToNativeData(this)
        }?:TouristNativeCardData()

        return if (nativeData.isValid()) listOf(nativeData) else emptyList()
    }

    internal fun convertToNativeData(cloudData: TouristCardCloudData):
            TouristNativeCardData {
        Logger.logDebug(TAG, "convertToNativeData enter")
        val nativeData = TouristNativeCardData().apply {
            id = cloudData.id ?: ""
            poiId = cloudData.poiId ?: ""
            poiName = cloudData.poiName ?: ""
            poiUrl = cloudData.poiUrl ?: ""
            logo = cloudData.logo ?: ""
            score = cloudData.score ?: ""
            address = cloudData.address ?: ""
            openTime = cloudData.openTime ?: ""
            ticket = cloudData.ticket ?: ""
            telephone = cloudData.telephone ?: ""
            lng = cloudData.lng ?: ""
            lat = cloudData.lat ?: ""
            deeplink = cloudData.deeplink ?: ""
            // toBoolean gives true only for "true" in any letter case, so "TRUE" yields true, "1"
            // or "yes" yields false, and null falls back to false.
            isHag = cloudData.isHag?.toBoolean() ?: false
            hasDetail = cloudData.hasDetail?.toBoolean() ?: false
        }
        Logger.logDebug(TAG, "convertCloudData nativeData: ${nativeData.isValid()}")
        return nativeData
    }
}
