/*
 * Fetches related-search card data for a piece of detected text. It first checks that the feature
 * is supported and that the text is within the length limit. It then sends the text to a cloud
 * keyword request on the IO dispatcher and waits at most five seconds. The first returned keyword,
 * if not blank, is used for the related-info search. Each path that gives up returns null, and
 * most of them report an exception code first.
 */
package com.huawei.hitouch.textdetectmodule.cards.relatedsearch

import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.cards.relatedsearch.bean.RelatedSearchCardData
import com.huawei.hitouch.textdetectmodule.cards.relatedsearch.keyword.KeyWordsSearchWrapper
import com.huawei.hitouch.textdetectmodule.cards.relatedsearch.keyword.getkeyword.KeyWordNluCloudRequest
import com.huawei.hitouch.textdetectmodule.cards.relatedsearch.keyword.getkeyword.KeyWordNluResponseBean
import com.huawei.hitouch.textdetectmodule.cards.relatedsearch.keyword.reporter.KeyWordNluReporter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeoutOrNull

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class RelatedSearchDataFetcher(private val coroutineScope: CoroutineScope) : KoinComponent {

    companion object {
        private const val TAG = "RelatedSearchDataFetcher"

        // 字数限制
        private const val LENGTH_LIMIT = 5000

        // 超时时间
        private const val TIME_OUT = 5000L
    }

    private val relatedSearchHelper: RelatedSearchHelper by inject()

    private val keyWordsSearch: KeyWordsSearchWrapper by inject()

    private val keyWordNluRequestWrapper: KeyWordNluCloudRequest by inject()

    private val keyWordNluReporter: KeyWordNluReporter by inject()

    /**
     * Returns true when the text is too long to send, so the fetch stops. For example, 5000
     * characters returns false and 5001 returns true.
     */
    private fun checkIfTextMeetsCloudFormat(text: String): Boolean {
        return text.length > LENGTH_LIMIT
    }

    suspend fun getRelatedSearchData(text: String, contentType: String): RelatedSearchCardData? {
        val startTime = System.currentTimeMillis()

        if (!relatedSearchHelper.isSupportRelatedSearch()) {
            Logger.i(TAG, "getRelatedSearchData not support related search")
            return null
        }

        if (checkIfTextMeetsCloudFormat(text)) {
            Logger.i(TAG, "text is too long to send to cloud for analysis")
            keyWordNluReporter.reportNluKeyWordException("0")
            return null
        }

        // The request is started in the scope passed to the constructor, not in this suspend call,
        // so the timeout below only stops the waiting.
        val keyWordNluResponseAsync = coroutineScope.async(Dispatchers.IO) {
            keyWordNluRequestWrapper.requestNluKeyWord(text)
        }

        // A null result here is reported with code "2" and no card is built.
        var keyWordNluResponse: KeyWordNluResponseBean? = withTimeoutOrNull(TIME_OUT) {
            keyWordNluResponseAsync.await()
        }
        if (keyWordNluResponse == null) {
            Logger.i(TAG, "cloud connection meets time limitation")
            keyWordNluReporter.reportNluKeyWordException("2")
            return null
        }

        keyWordNluReporter.reportNluExtractKeyword(keyWordNluResponse.result?.keywords, contentType)

        // Only the first keyword is used. This is null when the result or its keyword list is
        // null, or when the list is empty.
        val keyWord = keyWordNluResponse.result?.keywords?.firstOrNull()
        Logger.d(TAG, "getRelatedSearchData keyWord: $keyWord")

        // This time covers everything since the start, including the support check and the cloud
        // wait.
        val costTime = System.currentTimeMillis() - startTime
        Logger.i(TAG, "getRelatedSearchData get keyWord cost: $costTime")

        // This stays null when no usable keyword came back, so a successful cloud call can still
        // return no card.
        var relatedSearchCardData: RelatedSearchCardData? = null
        if (!keyWord.isNullOrBlank()) {
            keyWordNluReporter.reportReturnBrowserKeyword(keyWord, contentType)
            relatedSearchCardData = keyWordsSearch.fetchRelatedInfoWithKeyWord(keyWord)
        } else if (keyWordNluResponse.code != "0000000000") {
            Logger.i(TAG, "cloud returns exceptional response")
            keyWordNluReporter.reportNluKeyWordException("1")
        }

        val totalCostTime = System.currentTimeMillis() - startTime
        Logger.i(TAG, "getRelatedSearchData total cost time: $totalCostTime")

        return relatedSearchCardData
    }

}
