/*
 * Sends a moiré-removal request for raw image bytes. buildRequest from FilterRequestWrapper turns
 * the bytes into a request bean, and requestForCloudResultWithPki produces the response. A null
 * outcome is replaced by an empty bean, whose isSuccess() is false.
 */
package com.huawei.scanner.doccommon.filter

import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy
import com.huawei.hms.network.httpclient.Response
import com.huawei.scanner.network.NetworkApi
import org.koin.core.component.KoinComponent

class RemoveMoireRequestWrapper : FilterRequestWrapper(), KoinComponent {

    suspend fun request(byteArray: ByteArray): PicFilterResponseBean {
        val request = buildRequest(byteArray)
        return requestForCloudResultWithPki(request) ?: PicFilterResponseBean.empty()
    }

    override suspend fun requestForCloudResult(
        reqHeader: Map<String, String>,
        request: PicFilterRequestBean
    ): Response<PicFilterResponseBean>? {
        val host = HostFetchProxy.getHiAiCloudHost("/hiai/api/cv/v1/removalmoire")
        val api = NetworkApi.createService(PicFilterApi::class.java, "https://$host")
        // execute() runs synchronously, and a null service or Submit yields null.
        return api?.removeMoire(reqHeader, request)?.execute()
    }

    override fun getTag(): String {
        return "RemoveMoireRequestWrapper"
    }
}
