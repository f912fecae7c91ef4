/*
 * Fetches suggestion words for a keyword. It reads a URL prefix from a config file, appends the
 * encoded keyword, and builds a service rooted at that URL's host. It then runs the POST, reports
 * how long it took, and converts a 200 reply that has a body. Any other outcome yields an empty
 * card, and a non-null status code is reported as an error.
 */
package com.huawei.hitouch.textdetectmodule.cards.relatedsearch.keyword

import android.net.Uri
import com.google.gson.JsonArray
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.cards.relatedsearch.bean.RelatedSearchCardData
import com.huawei.scanner.common2.ThirdPartyConfigReader
import com.huawei.scanner.reporting.AbilityReporter
import com.huawei.scanner.network.NetworkApi
import kotlin.system.measureTimeMillis

class KeyWordsSearchWrapper {

    private val operationReporter = AbilityReporter()

    suspend fun fetchRelatedInfoWithKeyWord(keyword: String): RelatedSearchCardData {
        val baiduKeyWordSugUrl = ThirdPartyConfigReader.readConfigValue(
            BAIDU_KEY_WORD_SEARCH,
            THIRD_PARTY_FILE
        )

        // The keyword is encoded and appended to the configured URL.
        val url = baiduKeyWordSugUrl + Uri.encode(keyword)
        // If the service comes back null, the call is skipped, code stays null, and the result is
        // an empty card with no error report.
        val client = NetworkApi.createService(KeyWordSearchApi::class.java, getBaseUrl(url))

        var responseBody: JsonArray? = null
        var code: Int? = null
        try {
            val duration = measureTimeMillis {
                val response = client?.searchKeyWord(url)?.execute()

                code = response?.code
                responseBody = response?.body as JsonArray?
            }
            // Duration is reported only when the request finishes without throwing.
            operationReporter.reportDuration("text_service_card", duration)
        } catch (e: Exception) {
            Logger.logError(TAG, "fetchRelatedInfoWithKeyWord Exception")
            code = null
            responseBody = null
        }

        Logger.logDebug(TAG, "getKeyWordSearchResult: $code, $responseBody")
        return if (code == SUCCESS_CODE && responseBody != null) {
            // The !! is needed because responseBody is a var changed inside a lambda, so Kotlin
            // cannot smart-cast it here.
            RelatedSearchCardData.convertToRelatedSearchData(responseBody!!)
        } else {
            // A status such as 404 is reported as "404", while a null code skips reporting.
            code?.let {
                operationReporter.reportError("text_service_card",
                    it.toString())
            }
            RelatedSearchCardData(emptyList())
        }
    }

    private fun getHost(url: String): String {
        val uri = Uri.parse(url)
        Logger.logDebug(TAG, "getHost $uri")
        return uri?.host ?: ""
    }

    private fun getBaseUrl(url: String): String {
        val host = getHost(url)
        Logger.logDebug(TAG, "getBaseUrl $host")
        return "https://$host/"
    }

    companion object {
        private const val TAG = "KeyWordsSearch"

        private const val BAIDU_KEY_WORD_SEARCH: String = "BAIDU_KEY_WORD_SEARCH_SUG_URL"
        private const val THIRD_PARTY_FILE: String = "third_party_constant.json"
        private const val SUCCESS_CODE = 200
    }
}
