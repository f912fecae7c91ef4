/*
 * Holds one song card with no null fields, as filled by SingleSongCardDataConverter. Strings
 * default to empty and flags to false, and the class implements Serializable.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.music

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import java.io.Serializable

class SingleSongNativeCardData : BaseNativeCardData(), Serializable {
    var isHag = false
    var hasDetail = false
    var id: String = ""
    var gid = ""
    var musicName = ""
    var celebrityName: String = ""
    var albumName: String = ""
    var img: String = ""
    var shareUrl: String = ""
    var packageName: String = ""
    var source: String = ""
    var publishTime: String = ""
    var style: String = ""
    var language: String = ""

    /**
     * A card whose musicName is empty or only whitespace is invalid, whatever its other fields
     * hold.
     */
    override fun isValid(): Boolean = musicName.isNotBlank()

    override val cardType: String = "song"
}
