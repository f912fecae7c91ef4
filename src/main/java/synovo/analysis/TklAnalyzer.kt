/*
 * Turns taokouling codes or hot words into JSON cloud requests and reports each outcome. Both
 * public suspend functions build a body from device info plus a category, a synovo list and a
 * trigger scene. They send it through a PKI request wrapper taken from Koin and pass a success
 * flag (response not null) to ReportHelper. Hot words go out in one request, while each taokouling
 * code gets its own request in the injected work scope.
 */
package synovo.analysis

import com.google.gson.Gson
import com.huawei.base.log.logDebug
import com.huawei.base.log.logError
import com.huawei.base.log.logInfo
import com.huawei.hms.network.base.common.MediaType
import com.huawei.hms.network.base.common.RequestBodyProviders
import com.huawei.hms.network.httpclient.RequestBody
import com.huawei.scanner.commonutil.OsInfoUtil
import app.cloud.photo.DeviceInfoBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import d.b.report.ReportHelper
import shopping.model.HotWordsAnalysisResponse
import shopping.model.Synovo
import shopping.model.TklAnalysisResponse

class TklAnalyzer : KoinComponent {
    companion object {
        private const val LOG_TAG = "TklAnalyzer"
    }

    /**
     * Resolved from Koin on first use. It receives one success flag per cloud request.
     */
    private val statusHolder: ReportHelper by lazy { get<ReportHelper>() }
    /**
     * The per-code requests are started in this injected scope rather than the caller's.
     * Cancelling the caller stops the wait but not the requests already started.
     */
    private val workScope by inject<CoroutineScope>(named("Coroutine_Scope_Work"))

    /**
     * All words travel in one productQuery request, so the result is one response or null. An
     * empty list still sends one request with an empty synovo list.
     */
    suspend fun requestForHotWordsCardResult(words: List<String>): HotWordsAnalysisResponse? {
        logInfo(LOG_TAG, "requestForTklOriginResult")
        val productWrapper = get<HotWordsRequestWrapper>()

        val requestBody = buildRequestBody("double", "productQuery", words)
        val response = productWrapper.requestForCloudResultWithPki(requestBody)

        return response.also {
            // Reports false when the wrapper returned null.
            statusHolder.reportResult(response != null)
            if (it == null) {
                logError(LOG_TAG, "requestForHotWordsCardResult response is empty.")
            }
        }
    }

    /**
     * Returns one entry per input code, in input order, because awaitAll keeps the order of the
     * deferreds. For example, ["a","b"] makes two requests and gives a two-element list, with null
     * for a code whose request failed. An empty input sends nothing and returns an empty list.
     */
    suspend fun requestForTklOriginResult(taokoulings: List<String>): List<TklAnalysisResponse?> {
        logInfo(LOG_TAG, "requestForTklOriginResult")

        val productWrapper = get<TklRequestWrapper>()
        // Each code is requested separately and in parallel on the work scope
        return taokoulings.map {
            workScope.async {
                logDebug(LOG_TAG, "request: $it")
                val requestBody = buildRequestBody("double", "synoVoQuery", listOf(it))
                productWrapper.requestForCloudResultWithPki(requestBody)
                    .also { response -> statusHolder.reportResult(response != null) }
            }
        }.awaitAll()
    }

    /**
     * Serialises the built map with Gson into a UTF-8 JSON body. Both callers pass "double" as
     * triggerScene.
     */
    private fun buildRequestBody(
        triggerScene: String,
        category: String,
        taokoulings: List<String>
    ): RequestBody {
        // Device info fields form the base; category, synovoList and triggerScene are added on
        // top.
        val requestBody = DeviceInfoBuilder.buildDeviceInfo(OsInfoUtil.getDeviceUuid())
        requestBody["category"] = category
        val tklList = ArrayList<Synovo>()
        taokoulings.forEach {
            tklList.add(buildSynovo(it))
        }
        requestBody["synovoList"] = tklList
        requestBody["triggerScene"] = triggerScene
        logInfo(LOG_TAG, "getRequestBody triggerScene $triggerScene")
        return RequestBodyProviders.create(
            MediaType.parse("application/json; charset=utf-8"), Gson().toJson(requestBody)
        )
    }

    private fun buildSynovo(synovo: String): Synovo {
        // Every code is paired with the fixed first argument "taobao".
        return Synovo("taobao", synovo)
    }
}
