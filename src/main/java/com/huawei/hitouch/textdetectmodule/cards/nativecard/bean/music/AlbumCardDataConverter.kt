/*
 * Turns one cloud JSON object into zero or one album card. Gson, obtained through Koin, parses the
 * JSON into AlbumCardCloudData. convertToNativeData then copies each field into an
 * AlbumNativeCardData, putting empty or false defaults in place of nulls. The card is returned
 * only if it has a non-blank album name.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.music

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.NativeCardDataConverter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.convertJsonToAlbumCardData
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AlbumCardDataConverter : NativeCardDataConverter, KoinComponent{
    override fun convertCloudDataToNativeData(cloudData: JsonObject): List<BaseNativeCardData> {
        // The delegate is lazy, so Gson is fetched from Koin only when the next line first reads
        // it.
        val gson: Gson by inject()
        val cloudAlbumData = gson.convertJsonToAlbumCardData(cloudData)
        // A null parse falls back to an empty card, which fails isValid because its albumName is
        // blank, so the caller gets an empty list.
        val nativeData = when(cloudAlbumData) {
            null -> AlbumNativeCardData()
            else -> convertToNativeData(cloudAlbumData)
        }

        return if (nativeData.isValid()) listOf(nativeData) else listOf()
    }

    internal fun convertToNativeData(cloudData: AlbumCardCloudData): AlbumNativeCardData {
        Logger.logDebug(TAG, "convertToNativeData enter")
        val nativeCardData = AlbumNativeCardData().apply {
            id = cloudData.id ?: ""
            sourceId = cloudData.sourceId ?: ""
            albumName = cloudData.albumName ?: ""
            singerNames = cloudData.singerNames ?: ""
            img = cloudData.img ?: ""
            shareUrl = cloudData.shareUrl ?: ""
            packageName = cloudData.packageName ?: ""
            // String.toBoolean is true only for "true" in any letter case, so values such as "1"
            // or "yes", as well as a missing value, all become false.
            isHag = cloudData.isHag?.toBoolean() ?: false
            publishTime = cloudData.publishTime ?: ""
            language = cloudData.language ?: ""
            score = cloudData.score ?: ""
            style = cloudData.style ?: ""
            hasDetail = cloudData.hasDetail?.toBoolean() ?: false
            source = cloudData.source ?: ""
        }
        Logger.logDebug(TAG, "convertCloudData nativeData: ${nativeCardData.isValid()}")
        return nativeCardData
    }

    companion object {
        private const val TAG = "AlbumCardDataConverter"
    }
}
