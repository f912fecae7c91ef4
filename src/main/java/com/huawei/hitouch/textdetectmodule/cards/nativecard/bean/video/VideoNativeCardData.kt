/*
 * Holds the data of a video result card as mutable fields that default to empty strings, false or
 * an empty list. The card reports its type as "video". It counts as valid only when videoName is
 * not blank, and it supports local play when at least one detail link has urlType "0".
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.video

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import java.io.Serializable

class VideoNativeCardData : Serializable, BaseNativeCardData() {
    var id: String = ""
    var videosource: String = ""
    var videoType: String = ""
    var videoName: String = ""
    var types: String = ""
    var districts: String = ""
    var releaseDate: String = ""
    var generalMark: String = ""
    var length: String = ""
    var logo: String = ""
    var videoUrl: String = ""
    var shareUrl: String = ""
    var hasDetail: Boolean = false
    var hasUrl: Boolean = false
    var doubanUrl: String = ""
    var episodeTotal: String = ""
    var source: String = ""
    var pkgName: String = ""
    var deeplink: String = ""
    var subVideoType: String = ""
    /**
     * isSupportLocalPlay scans this list, so an empty list means the card never reports local play
     * support.
     */
    var detailUrls: MutableList<DetailUrl> = mutableListOf()

    override val cardType: String
        get() = "video"

    override fun isValid(): Boolean {
        return videoName.isNotBlank()
    }

    fun isSupportLocalPlay() = detailUrls.any {
        "0" == it.urlType
    }
}
