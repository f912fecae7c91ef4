/*
 * Mutable album card model that AlbumCardDataConverter fills in, with empty or false defaults. It
 * reports card type "album" and is Serializable.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.music

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import java.io.Serializable

class AlbumNativeCardData : BaseNativeCardData(), Serializable {

    var id: String = ""
    var sourceId: String = ""
    var albumName: String = ""
    var singerNames: String = ""
    var img: String = ""
    var shareUrl: String = ""
    var packageName: String = ""
    var isHag: Boolean = false
    var publishTime: String = ""
    var language: String = ""
    var score: String = ""
    var style: String = ""
    var hasDetail: Boolean = false
    var source: String = ""

    override val cardType: String
        get() = "album"

    /**
     * Only albumName decides validity; a name made only of whitespace counts as missing.
     */
    override fun isValid(): Boolean {
        return !albumName.isBlank()
    }
}
