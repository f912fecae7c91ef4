/*
 * Turns a cloud JSON object into at most one video card. The JSON is parsed with an injected Gson
 * and mapped field by field through convertToNativeData. The result is returned in a one-item list
 * only if it reports itself valid. A null parse falls back to an empty VideoNativeCardData, which
 * goes through the same validity check. The constructor's cardType picks the sub video type label.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.video

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.NativeCardDataConverter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.convertJsonToVideoCardData
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class VideoCardDataConverter(private val cardType: Int) : NativeCardDataConverter, KoinComponent {

    companion object {
        private const val TAG = "VideoCardDataConverter"
    }

    override fun convertCloudDataToNativeData(cloudData: JsonObject): List<BaseNativeCardData> {
        // Resolved lazily from Koin on first access, so a Gson must be registered by then.
        val gson: Gson by inject()
        val nativeData = gson.convertJsonToVideoCardData(cloudData)?.let {
            convertToNativeData(it)
        } ?: VideoNativeCardData()
        return nativeData.let {
            if (it.isValid()) listOf(it) else emptyList()
        }
    }

    /**
     * Null strings become "" and null flags become false. String.toBoolean gives true only for
     * "true" ignoring case, so "True" gives true and "1" gives false.
     */
    internal fun convertToNativeData(cloudData: VideoCardCloudData): VideoNativeCardData {
        Logger.logDebug(TAG, "convertToNativeData enter")
        val nativeData = VideoNativeCardData()
        nativeData.id = cloudData.id ?: ""
        nativeData.videosource = cloudData.videosource ?: ""
        nativeData.videoType = cloudData.videoType ?: ""
        nativeData.videoName = cloudData.videoName ?: ""
        nativeData.hasDetail = cloudData.hasDetail?.toBoolean() ?: false
        nativeData.types = cloudData.types ?: ""
        nativeData.districts = cloudData.districts ?: ""
        nativeData.releaseDate = cloudData.releaseDate ?: ""
        nativeData.generalMark = cloudData.generalMark ?: ""
        nativeData.length = cloudData.length ?: ""
        nativeData.logo = cloudData.logo ?: ""
        nativeData.hasUrl = cloudData.hasUrl?.toBoolean() ?: false
        nativeData.videoUrl = cloudData.videoUrl ?: ""
        nativeData.shareUrl = cloudData.shareUrl ?: ""
        nativeData.doubanUrl = cloudData.doubanUrl ?: ""
        nativeData.episodeTotal = cloudData.episodeTotal ?: ""
        nativeData.source = cloudData.source ?: ""
        nativeData.pkgName = cloudData.pkgName ?: ""
        nativeData.deeplink = cloudData.deeplink ?: ""
        nativeData.subVideoType = getSubVideoType()
        // A null list becomes an empty ArrayList, and otherwise the items are copied into a new
        // mutable list.
        nativeData.detailUrls = cloudData.detailUrls?.toMutableList() ?: ArrayList()
        Logger.logDebug(TAG, "convertCloudData nativeData: ${nativeData.isValid()}")
        return nativeData
    }

    /**
     * Card types 0, 1, 2 and 9 map to movie, series, variety and anime, and any other value, such
     * as 3, gives "".
     */
    private fun getSubVideoType(): String {
        return when (cardType) {
            0 -> {
                "movie"
            }
            1 -> {
                "series"
            }
            2 -> {
                "variety"
            }
            9 -> {
                "anime"
            }
            else -> {
                ""
            }
        }
    }
}
