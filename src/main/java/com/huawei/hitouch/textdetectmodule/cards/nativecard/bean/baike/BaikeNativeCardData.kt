/*
 * Holds a baike card as mutable strings that default to empty, plus the nested serializable
 * CelebrityInfo and KeyInfo values.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.baike

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import java.io.Serializable

/**
 * 百科卡片
 */
class BaikeNativeCardData : BaseNativeCardData(), Serializable {
    var baikeUrl: String = ""
    var baikeId: String = ""
    var baikeTitle: String = ""
    var baikeAbstract: String = ""
    var baikeImg: String = ""
    var baikeCelebrityInfo: CelebrityInfo = CelebrityInfo()

    override fun isValid(): Boolean {
        // Only the title counts here, so the url, image and celebrity info may all be blank while
        // the card is still valid.
        return baikeTitle.isNotBlank()
    }

    override val cardType: String
        get() {
            return "baike"
        }

    data class CelebrityInfo(
        val chName: KeyInfo = KeyInfo(),
        val flName: KeyInfo = KeyInfo(),
        val aliasName: KeyInfo = KeyInfo(),
        val nationality: KeyInfo = KeyInfo(),
        val source: String = ""
    ) : Serializable {
        /**
         * True when at least one of the four entries has a non-blank key and value. The source
         * field is not considered.
         */
        fun isValid(): Boolean {
            return chName.isValid()
                || flName.isValid()
                || aliasName.isValid()
                || nationality.isValid()
        }
    }

    data class KeyInfo(
        val key: String = "",
        val value: String = ""
    ) : Serializable {
        fun isValid(): Boolean {
            // For example, key "nationality" with value " " is invalid, because a value of only
            // whitespace counts as blank.
            return key.isNotBlank() && value.isNotBlank()
        }
    }
}
