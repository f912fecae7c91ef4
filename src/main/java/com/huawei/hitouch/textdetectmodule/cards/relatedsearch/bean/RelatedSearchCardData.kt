/*
 * Turns a search-suggestion reply, a JSON array, into card data that holds a list of suggestion
 * strings. The converter reads only element 1 of the array and keeps its primitive entries as
 * strings. Every fallback path produces an empty list, and the card then counts as invalid.
 */
package com.huawei.hitouch.textdetectmodule.cards.relatedsearch.bean

import android.text.TextUtils
import com.google.gson.JsonArray
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData

/**
 * bean for baidu keyword-searched result
 */
data class RelatedSearchCardData(val relatedInfo: List<String>) : BaseNativeCardData() {
    override val cardType: String
        get() = "related_search"

    /**
     * An empty list, the result of every failed or malformed reply, makes the card invalid.
     */
    override fun isValid(): Boolean = relatedInfo.isNotEmpty()

    companion object {
        private const val TAG = "RelatedInfoResult"

        private fun filterString(word: String): String {
            if (TextUtils.isEmpty(word)) {
                return word
            }

            // 去除字符串两边的引号(")
            if (word.startsWith("\"") && word.endsWith("\"") ) {
                return word.subSequence(1, word.length -1).toString()
            }
            return word
        }

        fun convertToRelatedSearchData(cloudBean: JsonArray): RelatedSearchCardData {
            // For ["q", ["a", "b"]] the result is ["a", "b"]. An array of zero or one element, or
            // a non-array element 1, gives an empty list. Objects, nested arrays and JSON nulls
            // inside element 1 are dropped, and numeric primitives become their text.
            val relatedSearchData = if (cloudBean.size() > 1) {
                val suggestWordsJsonArray = cloudBean[1]
                val suggestWords: List<String> = if (suggestWordsJsonArray is JsonArray) {
                    suggestWordsJsonArray
                        .filterNotNull()
                        .filter { it.isJsonPrimitive }
                        .map { it.asString }
                        .toList()
                } else {
                    emptyList()
                }
                // Logs only the count, never the words themselves.
                Logger.logInfo(TAG, "convertToRelatedInfo relatedInfo size: ${suggestWords.size}")
                RelatedSearchCardData(relatedInfo = suggestWords)
            } else {
                RelatedSearchCardData(emptyList())
            }
            return relatedSearchData
        }
    }
}
