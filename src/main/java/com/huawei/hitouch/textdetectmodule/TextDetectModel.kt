/*
 * Supplies data to the text-detection sheet: an NLP result built from OCR text, plus local, cloud,
 * keyword and hot-word cards as native card data. It also caches results and digest data. The card
 * queries suspend, so they must be called from coroutines.
 */
package com.huawei.hitouch.textdetectmodule

import com.huawei.hitouch.sheetuikit.content.request.SelectData
import com.huawei.hitouch.sheetuikit.content.request.TextSelectData
import com.huawei.hitouch.textdetectmodule.bean.NlpResultBean
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.server.CloudCardAcquirerResult

interface TextDetectModel {

    fun cacheDigestData()

    fun clearCache()

    fun getNoContentTipId(): Int

    fun getBitmapErrorTipId(): Int

    /**
     * Lets a caller check the cache for a selection before starting new queries.
     */
    fun isResultCached(selectData: SelectData): Boolean

    suspend fun queryDigestCardData(): BaseNativeCardData?

    suspend fun queryLocalCards(nlpResult: NlpResultBean): String

    suspend fun queryLocalCardsData(nlpResult: NlpResultBean): List<BaseNativeCardData>

    suspend fun queryCloudCardsData(triggerId: String, nlpResult: NlpResultBean): List<BaseNativeCardData>

    /**
     * Nullable result, unlike the list-returning cloud query above.
     */
    suspend fun queryCloudCards(triggerId: String, nlpResult: NlpResultBean): CloudCardAcquirerResult?

    suspend fun getNlpResultByOcr(selectData: TextSelectData): NlpResultBean

    suspend fun queryTaoBaoCardsData(keyWord: List<String>): List<BaseNativeCardData>

    /**
     * Returns a single non-null card rather than a list like the other keyword query.
     */
    suspend fun queryHotWordsCardsData(keyWord: List<String>): BaseNativeCardData
}
