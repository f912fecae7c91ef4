/*
 * Turns one cloud JSON object into at most one song card. Gson maps the JSON to
 * SingleSongCardCloudData. convertToNativeData then copies it field by field into a
 * SingleSongNativeCardData, turning nulls into defaults. The list holds the card only if it passes
 * isValid. If Gson yields null, an empty card is used instead; it fails isValid, so the result is
 * an empty list.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.music

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.NativeCardDataConverter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.convertJsonToSingleCardData
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SingleSongCardDataConverter : NativeCardDataConverter, KoinComponent {

    override fun convertCloudDataToNativeData(cloudData: JsonObject): List<BaseNativeCardData> {
        // Gson comes from Koin when first used on the next line, so a Gson definition must be
        // registered before this call.
        val gson: Gson by inject()
        val cardData = gson.convertJsonToSingleCardData(cloudData)
        val nativeData = cardData?.let { convertToNativeData(it) } ?: SingleSongNativeCardData()
        return if (nativeData.isValid()) listOf(nativeData) else emptyList()
    }

    internal fun convertToNativeData(cloudData: SingleSongCardCloudData): SingleSongNativeCardData {
        Logger.logDebug(TAG, "convertToNativeData enter")
        val nativeData = SingleSongNativeCardData()
        // orEmpty turns each null string into "", so the native card never holds null text.
        nativeData.id = cloudData.id.orEmpty()
        nativeData.gid = cloudData.gid.orEmpty()
        nativeData.musicName = cloudData.musicName.orEmpty()
        nativeData.celebrityName = cloudData.celebrityName.orEmpty()
        nativeData.albumName = cloudData.albumName.orEmpty()
        nativeData.img = cloudData.img.orEmpty()
        nativeData.shareUrl = cloudData.shareUrl.orEmpty()
        nativeData.packageName = cloudData.packageName.orEmpty()
        // String.toBoolean gives true only for "true" in any letter case, so "1", "yes" or null
        // all become false.
        nativeData.isHag = cloudData.isHag?.toBoolean() ?: false
        nativeData.hasDetail = cloudData.hasDetail?.toBoolean() ?: false
        nativeData.source = cloudData.source.orEmpty()
        nativeData.publishTime = cloudData.publishTime.orEmpty()
        nativeData.style = cloudData.style.orEmpty()
        nativeData.language = cloudData.language.orEmpty()
        // Logs only whether the card is valid, not its field values.
        Logger.logDebug(TAG, "convertCloudData nativeData: ${nativeData.isValid()}")
        return nativeData
    }

    companion object {
        private const val TAG = "MusicCardDataConverter"
    }
}
