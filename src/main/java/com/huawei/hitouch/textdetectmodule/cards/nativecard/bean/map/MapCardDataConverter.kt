/*
 * Converts a cloud JSON object into a map native card: Gson parses it into MapCardCloudData,
 * convertToNativeData copies fields with nulls replaced by empty strings, and the card is returned
 * in a one-item list only when valid.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.map

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.NativeCardDataConverter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.convertJsonToMapCardData
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MapCardDataConverter : NativeCardDataConverter, KoinComponent {
    companion object {
        private const val TAG = "MapCardDataConverter"
    }

    override fun convertCloudDataToNativeData(cloudData: JsonObject): List<BaseNativeCardData> {
        val gson = inject<Gson>()
        val mapCardData = gson.value.convertJsonToMapCardData(cloudData)
        // A failed parse falls back to an empty card, which fails isValid and so yields an empty
        // list.
        val mapCardNativeData = mapCardData?.let {
            convertToNativeData(it)
        } ?: MapNativeCardData()
        return if (mapCardNativeData.isValid()) listOf(mapCardNativeData) else emptyList()
    }

    internal fun convertToNativeData(cloudData: MapCardCloudData): MapNativeCardData {
        Logger.debug(TAG, "convertToNativeData enter")
        val nativeData = MapNativeCardData()
        // Only these four fields are copied; for example a null displayName becomes an empty
        // string, making the card invalid.
        nativeData.run {
            displayName = cloudData.displayName ?: ""
            address = cloudData.address ?: ""
            lng = cloudData.lng ?: ""
            lat = cloudData.lat ?: ""
        }
        Logger.debug(TAG, "convertToNativeData nativeData: ${nativeData.isValid()}")
        return nativeData
    }
}
