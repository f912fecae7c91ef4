/*
 * Turns a keyword string into a JSON request for the cloud keyword extraction service and sends it
 * through the PKI-enabled cloud request base class. requestNluKeyWord builds the body and passes
 * it to requestForCloudResithPki. requestForCloudResult resolves the host, creates the API service
 * and runs the call with the header map and body it is given. The other overrides supply the
 * expiry check, header key and log tag to the base class.
 */
package com.huawei.hitouch.textdetectmodule.cards.relatedsearch.keyword.getkeyword

import com.huawei.hitouch.pkimodule.business.HwCloudRequestPkiWrapper
import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy
import com.huawei.hms.network.base.common.MediaType
import com.huawei.hms.network.base.common.RequestBodyProviders
import com.huawei.hms.network.httpclient.RequestBody
import com.huawei.hms.network.httpclient.Response
import com.huawei.scanner.commonutil.GsonUtils
import com.huawei.scanner.network.NetworkApi

class KeyWordNluRequestWrapper :
    HwCloudRequestPkiWrapper<KeyWordNluResponseBean, RequestBody>(),
    KeyWordNluCloudRequest {
    /**
     * 构建请求结构体
     */
    private fun getRequestBean(keyword: String): RequestBody {
        // The keyword is wrapped in a bean, and Gson turns it into the UTF-8 JSON body.
        val ndRequestBean = KeyWordNluRequestBean(keyword)
        return RequestBodyProviders.create(
            MediaType.parse("application/json; charset=utf-8"),
            GsonUtils.toJson4(ndRequestBean)
        )
    }

    override suspend fun requestNluKeyWord(keyword: String): KeyWordNluResponseBean =
        // A failed request yields an empty bean, which carries no keywords.
        requestForCloudResultWithPki(getRequestBean(keyword)) ?: KeyWordNluResponseBean()

    /**
     * Expiry is decided by the response bean itself through its CommonCloudResult parent.
     */
    override fun isTokenExpired(result: KeyWordNluResponseBean): Boolean = result.isTokenExpired()

    override suspend fun requestForCloudResult(
        map: Map<String, String>,
        body: RequestBody,
    ): Response<KeyWordNluResponseBean>? {
        // The service path is appended to the fetched host, and the scheme is prefixed below.
        val baseUrl = HostFetchProxy.getHiVisionCloudHost("/hivision/api/ability/nluKeywords")
        val apiService: KeyWordNluCloudApi? = NetworkApi.createService(
            KeyWordNluCloudApi::class.java,
            "https://$baseUrl"
        )
        // Yields null when no service is created; execute() blocks for the call inside this
        // suspend function.
        return apiService?.getNluKeyWord(map, body)?.execute()
    }

    override fun getRequestHeadKey() = "hivision_head"

    override fun getTag() = TAG

    companion object {
        private const val TAG = "KeyWordNluRequestWrapper"
    }
}
