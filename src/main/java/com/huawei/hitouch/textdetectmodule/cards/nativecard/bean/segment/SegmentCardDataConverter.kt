/*
 * Builds segment card data either from a JSON string holding a wordSeg object or from raw text
 * passed through an injected word filter. The JSON path pulls the words array out through
 * getWordList. The raw-text paths take their words from the filter and attach OCR line info. The
 * special variants set needSpecialChipRules to true, while the normal variant leaves it false.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.segment

import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.segmentcardview.WordFilter
import com.huawei.base.util.StringUtils
import com.huawei.common.bean.ocr.OcrTextResult
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SegmentCardDataConverter : KoinComponent {
    /**
     * Resolved lazily from Koin on first use, so only the raw-text overloads need a WordFilter
     * binding.
     */
    private val nlpAdapter: WordFilter by inject()
    @Suppress("TooGenericExceptionCaught")
    private fun getWordList(jsonObject: JSONObject): List<String> {
        var result: List<String> = emptyList()
        try {
            val words = jsonObject.getJSONArray("words")
            for (index in 0 until words.length()) {
                result = result + words.get(index).toString()
            }
        } catch (exception: JSONException) {
            Logger.e(TAG, "getWordList exception")
            result = emptyList()
        }
        return result
    }

    /**
     * Example: {"wordSeg":{"words":["a","b"]}} gives words [a, b]. Empty input returns a default
     * card with the flag false. Unparsable JSON or a missing wordSeg gets a card placeholder that
     * fails the JSONObject check, so words stay empty but the flag is still true.
     */
    fun convertToSpecialNativeData(wordInfo: String): SegmentNativeCardData {
        if (StringUtils.isEmpty(wordInfo)) {
            Logger.w(TAG, "word info is null")
            return SegmentNativeCardData()
        }
        var wordSegInfo: Any? = null
        val json = try {
            JSONObject(wordInfo)
        } catch (e: JSONException) {
            Logger.e(TAG, "the json error")
            null
        }
        json?.let {
            wordSegInfo = it.optJSONObject("wordSeg")
        }
        wordSegInfo ?: run {
            wordSegInfo = SegmentNativeCardData()
        }
        val segmentNativeCardData = SegmentNativeCardData()
        wordSegInfo?.takeIf {
            it is JSONObject
        }?.let {
            segmentNativeCardData.words = getWordList(it as JSONObject)
        }
        segmentNativeCardData.needSpecialChipRules = true
        return segmentNativeCardData
    }

    fun convertToSpecialNativeData(
        rawData: String,
        lineInfos: List<OcrTextResult.LineInfo>?
    ): SegmentNativeCardData {
        val segmentNativeCardData = SegmentNativeCardData()
        segmentNativeCardData.words = nlpAdapter.filterWords(
            rawData, BaseAppUtil.getContext(), null, false
        )
        segmentNativeCardData.lines = lineInfos
        segmentNativeCardData.needSpecialChipRules = true
        return segmentNativeCardData
    }

    /**
     * Same as the special raw-text overload except that needSpecialChipRules keeps its default of
     * false.
     */
    fun convertToNormalNativeData(
        rawData: String,
        lineInfos: List<OcrTextResult.LineInfo>?
    ): SegmentNativeCardData {
        val segmentNativeCardData = SegmentNativeCardData()
        segmentNativeCardData.words = nlpAdapter.filterWords(
            rawData, BaseAppUtil.getContext(), null, false
        )
        segmentNativeCardData.lines = lineInfos
        return segmentNativeCardData
    }

    companion object {
        private const val TAG = "SegmentCardDataConverter"
    }
}
