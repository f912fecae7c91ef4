/*
 * Sends an image to the cloud deblur endpoint. request() builds the shared request bean from the
 * image bytes and hands it to the inherited PKI call, while requestForCloudResult supplies the
 * deblur-specific HTTP call the base class needs.
 */
package com.huawei.scanner.doccommon.filter

import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy
import com.huawei.hms.network.httpclient.Response
import com.huawei.scanner.network.NetworkApi
import org.koin.core.component.KoinComponent

/**
 * 去模糊请求，继承自FilterRequestWrapper
 */
class DeblurRequestWrapper : FilterRequestWrapper(), KoinComponent{

    /**
     * 发送去模糊请求
     */
    override suspend fun requestForCloudResult(headInfo: Map<String, String>,
                                               request: PicFilterRequestBean): Response<PicFilterResponseBean>? {
        // The service targets the host the proxy returns for the deblur path; a null service gives
        // a null result instead of an exception. execute() is a blocking call, which is why
        // FilterCloudRequestImpl runs requests on Dispatchers.IO.
        return NetworkApi.createService(PicFilterApi::class.java,
            "https://${HostFetchProxy.getHiAiCloudHost("/hiai/api/cv/v1/deblur")}")
            ?.deblur(headInfo, request)?.execute()
    }

    /**
     * 去模糊请求，返回想要的结果
     */
    suspend fun request(bitmapByteArray: ByteArray): PicFilterResponseBean {
        // Each call builds a fresh bean with a new random request id.
        val requestData = buildRequest(bitmapByteArray)
        // A null cloud result becomes PicFilterResponseBean.empty(), so callers never receive null.
        return requestForCloudResultWithPki(requestData) ?: PicFilterResponseBean.empty()
    }

    override fun getTag(): String {
        return "DeblurRequestWrapper"
    }


}
