package com.huawei.hitouch.textdetectmodule.model

import android.text.TextUtils
import app.translate.report.StyleReporter
import synovo.analysis.TklAnalyzer
import shopping.model.TklAnalysisResponse
import app.trigger.TriggerInfo
import com.google.gson.JsonObject
import com.huawei.base.log.Logger
import com.huawei.base.util.isAppPackage
import com.huawei.hitouch.sheetuikit.content.request.SelectData
import com.huawei.hitouch.sheetuikit.content.request.TextSelectData
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.TextDetectModel
import com.huawei.hitouch.textdetectmodule.bean.NlpResultBean
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.NativeCardDataConverterFactory
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.digest.DigestNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.hotwordsproduct.HotWordsNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.taobao.TaobaoNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.helpers.HotWordSelectionHelper
import com.huawei.hitouch.textdetectmodule.cards.server.CardsAcquirer
import com.huawei.hitouch.textdetectmodule.cards.server.CloudCardAcquirerResult
import com.huawei.hitouch.textdetectmodule.processor.NlpProcessor
import com.huawei.hitouch.textdetectmodule.util.DigestDataConverter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.OpsReporter
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import java.util.ArrayList
import java.util.LinkedHashSet
import org.json.JSONException
import org.json.JSONObject

/**
 * Implementation class for [TextDetectModel].
 */
class TextDetectModelImpl : TextDetectModel, KoinComponent {
    /**
     * Preses words and return NlpResult.
     *
     * @param[param][TextSelectData] need to process.
     * @return [NlpResultBean] processed.
     */
    override suspend fun getNlpResultByOcr(param: TextSelectData): NlpResultBean {
        // Only a non-empty result is reused, so an empty analysis is re-run on every call even
        // when the selection is unchanged.
        if (isResultCached(param)) {
            Logger.logInfo(TAG, "select text not changed, last nlpResult " +
                    "cached, use cached NlpResultBean")
            // The cached branch returns the stored instance itself. The card queries below compare
            // their argument to it with identity (===), not equality.
            return lastNlpResult
        }
        // The selection is recorded before analysis, so it is paired with whatever result the next
        // line stores.
        lastSelectData = param
        Logger.logDebug(TAG, "getSemanticResultByOcr, ocrResult text is: ${param.nlpInputText}")
        // This stored instance is what the identity checks in the card queries compare against.
        lastNlpResult = nlpProcessor.analyzeWords(param)
        return lastNlpResult.createCopy()
    }

    /**
     * Returns the ID of the error string when the Bitmap is changed.
     *
     * @return the ID of the error string when the Bitmap is changed.
     */
    override fun getBitmapErrorTipId(): Int = R.string.hitouch_text_detect_bitmap_error_tip

    /**
     * Caches digest data so that it can be obtained in time for later use.
     */
    override fun cacheDigestData() {
        Logger.logInfo(TAG, "cacheDigestData")
        digestText = getDigestText()
    }

    /**
     * Clear all cache data for lastNlpResult,lastCloudCardsResult,lastLocalCardsResult.
     */
    override fun clearCache() {
        // Resetting to an empty result is enough to defeat isResultCached, because lastSelectData
        // is left as it is.
        lastNlpResult = NlpResultBean.createEmpty()
        // Nulling this also stops queryCloudCardsData from returning lastCloudCardsData, since
        // that cache is gated on this field.
        lastCloudCardsResult = null
        // Clearing this string also stops queryLocalCardsData from returning lastLocalCardsData,
        // since that cache is gated on it.
        lastLocalCardsResult = ""
    }

    /**
     * Determine whether the parameter to be processed is the same as the last one
     *
     * @param selectData word select data
     * @return If the param is the same as the last one,true will return
     */
    override fun isResultCached(selectData: SelectData): Boolean {
        // Only text selections are cached. Any other SelectData subtype always reports false.
        return selectData is TextSelectData && selectData == lastSelectData && !lastNlpResult.isEmpty()
    }

    /**
     * Requests cloud cards for specific [nlpResult].
     *
     * @param nlpResult Method retrieve data through nlpResult
     * @param triggerId Distinguish the ID of the function started by the trigger
     * @return the acquired [CloudCardAcquirerResult], or the cached one if it is still valid.
     */
    override suspend fun queryCloudCards(triggerId: String, nlpResult: NlpResultBean): CloudCardAcquirerResult? {
        Logger.logInfo(TAG, "queryCloudCards")
        // Only a successful result is reused. A null or failed result is fetched again for the
        // same nlpResult.
        if (nlpResult === lastNlpResult && lastCloudCardsResult?.isSuccess == true) {
            Logger.logInfo(TAG, "nlpResult not changed, last cloudResult cached, use cached CloudCardsResult")
            return lastCloudCardsResult
        }
        // The digest is loaded lazily here if cacheDigestData was not called first.
        if (digestText == null) {
            digestText = getDigestText()
        }
        val packageName = contentSensorPageAnalyzer.getTriggerPackageName()
        // Ops reporting is switched on only when there is digest text.
        OpsReporter.setEnabled(!TextUtils.isEmpty(digestText))
        Logger.logDebug(TAG, "wordSegment is ${nlpResult.originData}, digestText is $digestText")
        lastCloudCardsResult = cardsAcquirer.acquireServerCards(triggerId, nlpResult.originData, digestText.orEmpty(),
                packageName)
        return lastCloudCardsResult
    }

    /**
     * Requests cloud cards data for specific [nlpResult].
     *
     * @param nlpResult Method retrieve data through nlpResult
     * @param triggerId Distinguish the ID of the function started by the trigger
     * @return [List] instance if acquired successfully.
     */
    override suspend fun queryCloudCardsData(triggerId: String, nlpResult: NlpResultBean): List<BaseNativeCardData> {
        Logger.logInfo(TAG, "queryCloudCardsData")
        // The cache hit depends on lastCloudCardsResult from queryCloudCards, not on this method's
        // own data. Stored data is therefore returned only after a successful queryCloudCards for
        // the same nlpResult.
        if (nlpResult === lastNlpResult && lastCloudCardsResult?.isSuccess == true) {
            Logger.logInfo(TAG, "nlpResult not changed, last cloudResult cached, use cached CloudCardsResult")
            return lastCloudCardsData
        }
        val packageName = contentSensorPageAnalyzer.getTriggerPackageName()
        Logger.logDebug(TAG, "wordSegment is ${nlpResult.originData}")
        lastCloudCardsData = cardsAcquirer.acquireCloudCardsData(triggerId, nlpResult.originData,
                "", packageName)
        return lastCloudCardsData
    }

    /**
     * Returns the ID of the tip of no content String
     *
     * @return ID of the tip of no content String.
     */
    override fun getNoContentTipId(): Int {
        // When running inside the scanner package, a different no-content tip is shown.
        return if (isAppPackage(BaseAppUtil.getAppContext(), "com.huawei.scanner")) {
            R.string.hivision_text_detect_nocontent_tip
        } else {
            R.string.hitouch_text_detect_no_result_tip
        }
    }

    /**
     * Requests digest cards data.
     *
     * @return [BaseNativeCardData] instance if acquired successfully; otherwise, null.
     */
    override suspend fun queryDigestCardData(): BaseNativeCardData? {
        // The digest text is fetched only while it is null. An empty string counts as loaded and
        // is not fetched again.
        if (digestText == null) {
            digestText = getDigestText()
        }
        // Once a digest card has been built, it is kept until this instance is discarded;
        // clearCache does not reset it.
        lastDigestCardData?.also {
            return it
        }
        OpsReporter.setEnabled(!TextUtils.isEmpty(digestText))
        Logger.logDebug(TAG, "digestText is $digestText")
        // A null result (empty or invalid JSON) is not cached, so the next call tries again.
        lastDigestCardData = convertDigestTextToDataBean(digestText)
        return lastDigestCardData
    }

    /**
     * Requests local cards for specific [nlpResult].
     *
     * @param nlpResult for querying local cards
     * @return supported local cards [String]
     */
    override suspend fun queryLocalCards(nlpResult: NlpResultBean): String {
        Logger.logInfo(TAG, "queryLocalCards")
        // An empty local result is treated as "not cached" and is always re-queried.
        if (nlpResult === lastNlpResult && lastLocalCardsResult.isNotEmpty()) {
            Logger.logInfo(TAG, "nlpResult not changed, last localResult cached, use cached LocalCardsResult")
            return lastLocalCardsResult
        }
        val packageName = contentSensorPageAnalyzer.getTriggerPackageName()
        lastLocalCardsResult = cardsAcquirer.acquireLocalCards(nlpResult.originData, packageName)
        return lastLocalCardsResult
    }

    /**
     * Requests local cards data for specific [nlpResult].
     *
     * @param nlpResult for querying local cards data
     * @return supported local cards data [List]
     */
    override suspend fun queryLocalCardsData(nlpResult: NlpResultBean): List<BaseNativeCardData> {
        Logger.logInfo(TAG, "queryLocalCardsData")
        // This cache is gated on lastLocalCardsResult from queryLocalCards, not on
        // lastLocalCardsData.
        if (nlpResult === lastNlpResult && lastLocalCardsResult.isNotEmpty()) {
            Logger.logInfo(TAG, "nlpResult not changed, last localResult cached, use cached LocalCardsResult")
            return lastLocalCardsData
        }
        val packageName = contentSensorPageAnalyzer.getTriggerPackageName()
        lastLocalCardsData = cardsAcquirer.acquireLocalCardsData(nlpResult.originData, packageName)
        return lastLocalCardsData
    }

    /**
     * Requests hot words data.
     *
     * @param words data used to query hot words data
     * @return [BaseNativeCardData] of the hot words data.
     */
    override suspend fun queryHotWordsCardsData(words: List<String>): BaseNativeCardData {
        val wordsSet = removeDuplicates(words)
        // An empty list returns an empty card without reporting an event.
        if (wordsSet.isEmpty()) {
            Logger.logError(TAG, "hotWordsList after removeDuplicates is empty.")
            return HotWordsNativeCardData()
        }
        get<StyleReporter>().reportPrimaryEvent()
        // Only the first distinct word is queried. A null from the helper yields an empty card.
        return hotwordsSelectionHelper.queryData(wordsSet[0]) as HotWordsNativeCardData?
                ?: HotWordsNativeCardData()
    }

    /**
     * Requests taobao analyze data.
     *
     * @param text data used to query tagao analyze data
     * @return [BaseNativeCardData] List of taobao analyze data.
     */
    override suspend fun queryTaoBaoCardsData(text: List<String>): List<BaseNativeCardData> {
        val wordsSet = removeDuplicates(text)
        get<StyleReporter>().reportSecondaryEvent()
        val tklAnalyzer: TklAnalyzer by inject()
        val result = tklAnalyzer.requestForTklOriginResult(wordsSet)
        Logger.logInfo(TAG, "requestForTklOriginResult end")
        var cards: List<BaseNativeCardData> = ArrayList()
        // One card is shared across all items, so each converted item adds a sub-card to it.
        val taobaoCardData = TaobaoNativeCardData()
        result.forEach { item ->
            Logger.logDebug(TAG, item.toString())
            // This is reassigned on each iteration, so the list returned comes from the last
            // item whose conversion gave a non-empty list.
            cards = convertTaoBaoToNativeData(item, taobaoCardData).ifEmpty { cards }
        }
        return cards
    }

    private fun getStringWithDefault(jsonObject: JSONObject, key: String, default: String): String {
        return try {
            // JSONObject.getString throws when the key is absent, so a missing field falls back to
            // the default.
            jsonObject.getString(key)
        } catch (e: JSONException) {
            default
        }
    }

    private fun getDigestText(): String? {
        Logger.logInfo(TAG, "[getDigestText] data start")
        val digestData = contentSensorPageAnalyzer.getTriggerActionName()
        Logger.logDebug(TAG, "[getDigestText] data is $digestData")
        return digestDataConverter.getDigestText(digestData)
    }

    /**
     * Converts digest text in JSON form into a [DigestNativeCardData].
     *
     * @param digestStr digest text in JSON form
     * @return the card data, or null if the text is empty or not valid JSON.
     */
    private fun convertDigestTextToDataBean(digestStr: String?): DigestNativeCardData? {
        if (TextUtils.isEmpty(digestStr)) {
            return null
        }
        var dataBean: DigestNativeCardData? = null
        try {
            // The elvis only satisfies the compiler, because TextUtils.isEmpty above has already
            // ruled out null.
            val dataObject = JSONObject(digestStr ?: "")
            dataBean = DigestNativeCardData().apply {
                // Each missing field becomes an empty string; only malformed JSON makes the whole
                // result null.
                url = getStringWithDefault(dataObject, "url", "")
                title = getStringWithDefault(dataObject, "title", "")
                imageUri = getStringWithDefault(dataObject, "imageUri", "")
                mhtPath = getStringWithDefault(dataObject, "mhtPath", "")
                description = getStringWithDefault(dataObject, "description", "")
                source = getStringWithDefault(dataObject, "source", "")
                appName = getStringWithDefault(dataObject, "appName", "")
                // The raw JSON is stored alongside the parsed fields.
                collectData = digestStr ?: ""
            }
        } catch (e: JSONException) {
            Logger.logInfo(TAG, "queryDigestCardData JSONException")
        }
        return dataBean
    }

    // Keeps the first occurrence of each element, in the original order.
    private fun <T> removeDuplicates(listWithRepeat: List<T>): List<T> {
        // For example, ["a", "b", "a"] becomes ["a", "b"].
        return ArrayList(LinkedHashSet(listWithRepeat))
    }

    private fun convertTaoBaoToNativeData(synoVoOriginResult: TklAnalysisResponse?, taobaoCardData: TaobaoNativeCardData): List<BaseNativeCardData> {
        if (synoVoOriginResult == null) {
            return listOf()
        }
        // 25 selects the converter for the Taobao card
        val dataConverter = get<NativeCardDataConverterFactory>()
                .create(25)
        // The response is flattened into the JSON shape that the converter reads.
        val nativeData: List<BaseNativeCardData> = dataConverter.convertCloudDataToNativeData(taoBaoDataConvertJsonData((synoVoOriginResult)))
        if (nativeData.isEmpty()) {
            Logger.logError(TAG, "nativeData is empty")
            return listOf()
        }
        // Only the first converted item is added, even if the converter returns several.
        taobaoCardData.addSubTaobaoCardData(nativeData[0])
        var cards: List<BaseNativeCardData> = ArrayList()

        // The shared card is returned only once it reports itself valid; otherwise the list stays
        // empty.
        if (taobaoCardData.isValid()) {
            cards = cards + taobaoCardData
        }
        Logger.logInfo(TAG, "Synovo cards num: ${cards.size}")
        return cards
    }

    private fun taoBaoDataConvertJsonData(kouLingOriginResult: TklAnalysisResponse): JsonObject {
        val tklResultList = kouLingOriginResult.result?.synoVoResult?.shoppingInfoItems
        if (tklResultList.isNullOrEmpty()) {
            Logger.logError(TAG, "tklResultList is null")
            return JsonObject()
        }
        // Only the first shopping item is used, and a null first entry yields an empty object.
        val shoppingInfoItem = tklResultList[0] ?: return JsonObject()
        val jsonObject = JsonObject()
        try {
            jsonObject.addProperty("priceUnit", shoppingInfoItem.priceUnit ?: "")
            jsonObject.addProperty("deepLinkUrl", shoppingInfoItem.detailUrl?.deepLink?.url ?: "")
            // Both prices come from the first coupon entry. A null or empty coupon list gives empty
            // strings.
            jsonObject.addProperty("subTitle", shoppingInfoItem.couponInfo?.firstOrNull()?.finalPrice ?: "")
            jsonObject.addProperty("image", shoppingInfoItem.mainImage?.large?.url ?: "")
            jsonObject.addProperty("originPrice", shoppingInfoItem.couponInfo?.firstOrNull()?.originPrice ?: "")
            jsonObject.addProperty("appPackage", shoppingInfoItem.detailUrl?.deepLink?.appPackage ?: "")
            jsonObject.addProperty("soldNum", shoppingInfoItem.sales?.soldNum ?: "")
            jsonObject.addProperty("title", shoppingInfoItem.name ?: "")
            jsonObject.addProperty("webUrl", shoppingInfoItem.detailUrl?.webURL ?: "")
            jsonObject.addProperty("types", shoppingInfoItem.types ?: "")
            // The ability id comes from the first promotion query result.
            jsonObject.addProperty("abilityId", kouLingOriginResult.result?.promotionQueryResults?.firstOrNull()?.commercialInfo
                    ?.abilityId ?: "")
            return jsonObject
        } catch (e: JSONException) {
            Logger.logError(TAG, "JsonObject transform failed!")
        }
        return JsonObject()
    }

    private var digestText: String? = null
    private var lastDigestCardData: BaseNativeCardData? = null
    private val nlpProcessor: NlpProcessor by inject()
    private val cardsAcquirer: CardsAcquirer by inject()
    private val hotwordsSelectionHelper: HotWordSelectionHelper by inject { parametersOf(BaseAppUtil.getAppContext()) }
    private val contentSensorPageAnalyzer: TriggerInfo by inject()
    private val digestDataConverter: DigestDataConverter by inject()
    private var lastSelectData: TextSelectData? = null
    private var lastNlpResult = NlpResultBean.createEmpty()
    private var lastCloudCardsResult: CloudCardAcquirerResult? = null
    private var lastLocalCardsResult: String = ""
    private var lastLocalCardsData: List<BaseNativeCardData> = emptyList()
    private var lastCloudCardsData: List<BaseNativeCardData> = emptyList()

    companion object {
        private const val TAG = "TextDetectModelImpl"
    }
}
