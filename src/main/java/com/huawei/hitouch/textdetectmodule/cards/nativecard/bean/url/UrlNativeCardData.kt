/*
 * Builds a "url" card from an NLP result by gathering the entity URLs, removing duplicates in
 * first-seen order and dropping any that start with "ftp". It yields at most one card, and none
 * when nothing is left.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.url

import com.huawei.hitouch.textdetectmodule.bean.NlpResultJsonObject
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import java.io.Serializable

data class UrlNativeCardData(val urls: List<String> = emptyList()) : BaseNativeCardData(), Serializable {
    override val cardType: String
        get() {
            return "url"
        }

    override fun isValid(): Boolean {
        return true
    }

    companion object {
        private fun NlpResultJsonObject.fromNlpResult(): UrlNativeCardData? =
                this.entity?.url?.map { it.url }?.toSet()?.toList()?.filter { !it.startsWith("ftp") }
                        ?.takeIf { it.isNotEmpty() }?.let { UrlNativeCardData(it) }

        fun getAllCardsData(nlp: NlpResultJsonObject): List<UrlNativeCardData> {
            return listOfNotNull(nlp.fromNlpResult())
        }
    }
}
