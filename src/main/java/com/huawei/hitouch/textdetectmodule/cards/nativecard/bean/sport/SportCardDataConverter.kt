/*
 * Turns a cloud JSON object into at most one sport card. An injected Gson parses it into cloud
 * data, and convertToNativeData copies each nullable field into a native card, mapping null to an
 * empty string. Only a card that passes isValid is returned.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.sport

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.NativeCardDataConverter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.convertJsonToSportCardData

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SportCardDataConverter : NativeCardDataConverter, KoinComponent {

    override fun convertCloudDataToNativeData(cloudData: JsonObject): List<BaseNativeCardData> {
        // Delegated local property, so Gson is fetched from Koin inside each call rather than held
        // as a field.
        val gson: Gson by inject()
        // If parsing yields null, an empty card stands in; its blank name fails isValid, so the
        // result is an empty list.
        val nativeData: SportNativeCardData = gson.convertJsonToSportCardData(cloudData)?.let {
            convertToNativeData(it)
        } ?: SportNativeCardData()
        return if (nativeData.isValid()) listOf(nativeData) else emptyList()
    }

    internal fun convertToNativeData(cloudData: SportCardCloudData): SportNativeCardData {
        Logger.d(TAG, "convertToNativeData enter")
        val nativeData = SportNativeCardData().apply {
            id = cloudData.id.orEmpty()
            name = cloudData.name.orEmpty()
            img = cloudData.img.orEmpty()
            coach = cloudData.coach.orEmpty()
            liveWebUrl = cloudData.liveWebUrl.orEmpty()
            liveSdkUrl = cloudData.liveSdkUrl.orEmpty()
            packageName = cloudData.packageName.orEmpty()
            teamSource = cloudData.teamSource.orEmpty()
            rankDesc = cloudData.rankDesc.orEmpty()
        }
        Logger.d(TAG, "convertCloudData nativeData: ${nativeData.isValid()}")
        return nativeData
    }

    companion object {
        private const val TAG = "SportCardDataConverter"
    }
}
