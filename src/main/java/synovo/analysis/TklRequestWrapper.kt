/*
 * Supplies the taokouling analysis specifics to the PKI cloud request base class. It matches
 * HotWordsRequestWrapper except for its log tag, its TklAnalysisResponse type and the TklApi
 * method it calls. TklAnalyzer uses one instance for all parallel per-code requests.
 */
package synovo.analysis

import com.huawei.hitouch.pkimodule.business.HwCloudRequestPkiWrapper
import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy
import com.huawei.hms.network.httpclient.RequestBody
import com.huawei.hms.network.httpclient.Response
import com.huawei.scanner.network.NetworkApi
import org.koin.core.component.KoinComponent
import shopping.model.TklAnalysisResponse

/**
 * Requests synovo analysis through the HwCloudRequestPkiWrapper base.
 */
class TklRequestWrapper : HwCloudRequestPkiWrapper<TklAnalysisResponse, RequestBody>(),
    KoinComponent {
    override fun getTag(): String {
        return "TklAnalysisRequestWrapper"
    }

    /**
     * Token expiry is read from the response object itself.
     */
    override fun isTokenExpired(result: TklAnalysisResponse): Boolean {
        return result.isTokenExpired()
    }

    override suspend fun requestForCloudResult(
        headers: Map<String, String>,
        request: RequestBody
    ): Response<TklAnalysisResponse>? {
        // Creates the TklApi service for the resolved HiVision synovo host and executes
        // requestTklAnalysis. A null service or null execute result becomes null here.
        return NetworkApi.createService(
            TklApi::class.java,
            "https://${HostFetchProxy.getHiVisionCloudHost("/hivision/api/ability/synovo")}"
        )?.requestTklAnalysis(headers, request)
            ?.execute()
    }

    /**
     * Uses the same header key as the hot-words wrapper.
     */
    override fun getRequestHeadKey(): String {
        return "hivision_head"
    }
}
