/*
 * Supplies the hot-words specifics to the PKI cloud request base class: a log tag, a header key, a
 * token-expiry check and the network call that returns a HotWordsAnalysisResponse. TklAnalyzer
 * gets it from Koin and calls requestForCloudResultWithPki on it.
 */
package synovo.analysis

import com.huawei.hitouch.pkimodule.business.HwCloudRequestPkiWrapper
import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy
import com.huawei.hms.network.httpclient.RequestBody
import com.huawei.hms.network.httpclient.Response
import com.huawei.scanner.network.NetworkApi
import org.koin.core.component.KoinComponent
import shopping.model.HotWordsAnalysisResponse

class HotWordsRequestWrapper : HwCloudRequestPkiWrapper<HotWordsAnalysisResponse, RequestBody>(),
    KoinComponent {
    override fun getTag(): String {
        return "HotWordsAnalysisRequestWrapper"
    }

    /**
     * Token expiry is read from the response object itself.
     */
    override fun isTokenExpired(result: HotWordsAnalysisResponse): Boolean {
        return result.isTokenExpired()
    }

    override suspend fun requestForCloudResult(
        headers: Map<String, String>,
        request: RequestBody
    ): Response<HotWordsAnalysisResponse>? {
        // Builds a TklApi service for the HiVision host resolved for the synovo ability path and
        // runs requestHotWordsAnalysis. The result is null if the service cannot be created or
        // execute returns null.
        return NetworkApi.createService(
            TklApi::class.java,
            "https://${HostFetchProxy.getHiVisionCloudHost("/hivision/api/ability/synovo")}"
        )?.requestHotWordsAnalysis(headers, request)
            ?.execute()
    }

    /**
     * Uses the same header key and host path as TklRequestWrapper.
     */
    override fun getRequestHeadKey(): String {
        return "hivision_head"
    }
}
