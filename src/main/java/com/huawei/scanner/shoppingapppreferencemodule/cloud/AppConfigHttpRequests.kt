/*
 * Sends the shopping app configuration query through the PKI request wrapper. postAppConfigRequest
 * stores the given server API in a field and then starts the synchronous request.
 * requestForCloudResult reads that field to post to favoriteAppInfo/query, so it returns null if
 * no API has been stored yet. The other overrides give the wrapper its report type, tag, header
 * key, result code and token-expiry check.
 */
package com.huawei.scanner.shoppingapppreferencemodule.cloud

import com.huawei.base.log.Logger
import com.huawei.hitouch.pkimodule.business.HwCloudRequestPkiWrapper
import com.huawei.hms.network.httpclient.Response
import com.huawei.scanner.shoppingapppreferencemodule.bean.HwCloudAppConfigBean

class AppConfigHttpRequests : HwCloudRequestPkiWrapper<HwCloudAppConfigBean, Map<String, String>>() {
    private var serverApi: AppConfigServerApi? = null

    fun postAppConfigRequest(paramMap: Map<String, String>, hwServerApi: AppConfigServerApi): HwCloudAppConfigBean {
        Logger.logInfo(TAG, "start TransUrl request hwserver")
        serverApi = hwServerApi
        // A null outcome becomes a wrapper with a null config, so callers never receive null.
        val result = syncRequestForCloudResultWithPki(paramMap) as HwCloudAppConfigBean?
        return result ?: HwCloudAppConfigBean(null)
    }

    override fun getOperationReportType(): String {
        return "shopping_config"
    }

    override fun getTag(): String = TAG

    override fun getReportResultCode(result: HwCloudAppConfigBean): String = result.code

    override fun getRequestHeadKey(): String = "hivision_head"

    override fun isTokenExpired(result: HwCloudAppConfigBean): Boolean = result.isResultTokenError()

    override suspend fun requestForCloudResult(headMap: Map<String, String>, paramMap: Map<String, String>):
            Response<HwCloudAppConfigBean>? {
        return serverApi?.postAppConfigService("favoriteAppInfo", PATH, headMap, paramMap)?.execute()
    }

    companion object {
        private const val TAG = "HttpRequests"
        private const val PATH = "query"
    }
}
