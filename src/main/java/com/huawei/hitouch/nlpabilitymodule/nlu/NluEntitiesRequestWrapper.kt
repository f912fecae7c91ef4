/*
 * Fetches short-text analysis results from a cloud endpoint by filling in the hooks of
 * HwCloudRequestPkiWrapper. It provides the network call, a token-expiry check on the parsed
 * response, the header key name and the log tag.
 */
package com.huawei.hitouch.nlpabilitymodule.nlu

import com.huawei.hitouch.nlpabilitymodule.NlpCloudApi
import com.huawei.hitouch.nlpabilitymodule.NlpResponseBean
import com.huawei.hitouch.pkimodule.business.HwCloudRequestPkiWrapper
import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy
import com.huawei.hms.network.httpclient.RequestBody
import com.huawei.hms.network.httpclient.Response
import com.huawei.scanner.network.NetworkApi
import org.koin.core.component.KoinComponent

/**
 * 实体清单服务调用封装类
 *
 */
class NluEntitiesRequestWrapper : HwCloudRequestPkiWrapper<NlpResponseBean, RequestBody>(), KoinComponent {
    companion object {
        private const val TAG = "TklAnalysisRequestWrapper"
    }

    /**
     * Defers to the response bean's own expiry check, so the wrapper itself never inspects
     * response fields.
     */
    override fun isTokenExpired(result: NlpResponseBean) = result.isTokenExpired()

    override suspend fun requestForCloudResult(requestHead: Map<String, String>, requestBody: RequestBody): Response<NlpResponseBean>? {
        // The host is looked up on every request rather than cached, so each call uses whatever
        // host HostFetchProxy returns at that moment.
        val cloudHost = HostFetchProxy.getHiVisionCloudHost("/hivision/api/ability/shortTextAnalyze")
        val cloudApi = NetworkApi.createService(NlpCloudApi::class.java, "https://$cloudHost")
        // The safe calls make this return null instead of throwing when createService yields no
        // service instance.
        return cloudApi?.getNlpProcessResult(requestHead, requestBody)?.execute()
    }

    override fun getRequestHeadKey(): String {
        return "hivision_head"
    }

    override fun getTag() = TAG
}
