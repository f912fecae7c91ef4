/*
 * Sends card queries through the PKI request wrapper it extends. createCloudCardsAcquirerCall
 * turns a JSON string into a UTF-8 JSON request body and hands it to the base class's
 * requestForCloudResultWithPki. This class supplies the overrides for the actual send, the
 * token-expiry check, the log tag and the request header key.
 */
package com.huawei.hitouch.textdetectmodule.cards.server

import com.huawei.hitouch.pkimodule.business.HwCloudRequestPkiWrapper
import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy
import com.huawei.hms.network.base.common.MediaType
import com.huawei.hms.network.base.common.RequestBodyProviders
import com.huawei.hms.network.httpclient.RequestBody
import com.huawei.hms.network.httpclient.Response
import com.huawei.scanner.network.NetworkApi
import org.koin.core.component.KoinComponent

class CloudCardsApiWrapper : HwCloudRequestPkiWrapper<CloudCardResult, RequestBody>(), KoinComponent {

    suspend fun createCloudCardsAcquirerCall(jsonString: String): CloudCardResult? {
        val requestBody = RequestBodyProviders.create(MediaType.parse(CONTENT_TYPE), jsonString)
        return requestForCloudResultWithPki(requestBody)
    }

    override fun isTokenExpired(result: CloudCardResult): Boolean {
        return result.isTokenExpired()
    }

    override suspend fun requestForCloudResult(headMap: Map<String, String>,
                                               body: RequestBody): Response<CloudCardResult>? {
        // The host is looked up on every call from the API path, and the service is built against
        // it over HTTPS. If service creation or the Submit is null, the method returns null.
        val nlpSearchCloudHost = HostFetchProxy.getHiVisionCloudHost(CloudCardsApi.PATH_GET_HIVISION_CLOUD_CARD)
        return NetworkApi.createService(CloudCardsApi::class.java, "https://$nlpSearchCloudHost").let {
            it?.getHiVisionCloudCards(headMap, body)?.execute()
        }
    }

    override fun getTag(): String = TAG

    override fun getRequestHeadKey(): String = "hivision_head"

    companion object {

        private const val TAG = "CloudCardsApiWrapper"

        private const val CONTENT_TYPE = "application/json; charset=utf-8"
    }
}
