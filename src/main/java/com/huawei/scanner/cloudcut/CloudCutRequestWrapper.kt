/*
 * Adapts HwCloudRequestPkiWrapper to one cloud POST: requestCutResult stores the API and runs the
 * base class's synchronous PKI request, while the overrides supply the header key, log tag,
 * token-error check and the actual HTTP call.
 */
package com.huawei.scanner.cloudcut

import com.huawei.hitouch.pkimodule.business.HwCloudRequestPkiWrapper
import com.huawei.hms.network.httpclient.Response

class CloudCutRequestWrapper : HwCloudRequestPkiWrapper<HwCloudCutBean, Map<String, String>>() {

    private var cloudApi: HwCloudCutApi? = null

    fun requestCutResult(
        requestParam: Map<String, String>,
        api: HwCloudCutApi
    ): HwCloudCutBean {
        // Must be stored before the request, because requestForCloudResult reads it and returns
        // null while it is null.
        cloudApi = api
        val cutRes: HwCloudCutBean? = syncRequestForCloudResultWithPki(requestParam)
        // A null result becomes an empty HwCloudCutBean, so callers never receive null.
        return cutRes ?: HwCloudCutBean()
    }

    override fun getRequestHeadKey(): String {
        return "hivision_head"
    }

    override fun getTag(): String {
        return "CloudCutRequestWrapper"
    }

    override fun isTokenExpired(result: HwCloudCutBean): Boolean {
        return result.isResultTokenError()
    }

    override suspend fun requestForCloudResult(
        headers: Map<String, String>,
        body: Map<String, String>
    ): Response<HwCloudCutBean>? {
        return cloudApi?.postService(headers, body)?.execute()
    }
}
