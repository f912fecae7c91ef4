/*
 * Sends photo translation requests through the PKI cloud request base class, supplying its tag,
 * header key, report type, token-expiry check and result code from the response bean.
 * requestTranslation enters the base class flow, which calls back into requestForCloudResult with
 * the prepared headers and parameters. That method builds the host URL and reuses a cached
 * PhotoTranslateApi service unless NetworkApi.needsRefresh calls for a new one. It then executes
 * the call and returns its Response.
 */
package com.huawei.scanner.picTranslate.request

import com.huawei.base.log.Logger
import com.huawei.hitouch.pkimodule.business.HwCloudRequestPkiWrapper
import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy
import com.huawei.hms.network.httpclient.Response
import com.huawei.scanner.network.NetworkApi
import com.huawei.scanner.translatepicmodule.api.PhotoTranslateApi
import com.huawei.scanner.translatepicmodule.util.network.bean.PicTranslateResponseBean
import org.koin.core.component.KoinComponent

/**
 * 拍照翻译请求Wrapper类：继承于HwCloudRequestPkiWrapper类。
 */
class PicTranslateRequestWrapper : HwCloudRequestPkiWrapper<PicTranslateResponseBean, Map<String, String>>(), KoinComponent {
    /**
     * lastHost, lastCreateTime and translateApi are read and written only inside
     * synchronized(this), so they always change together.
     */
    private var lastHost: String? = null

    private var lastCreateTime: Long = 0

    private var translateApi: PhotoTranslateApi? = null

    override fun getTag(): String {
        return "PicTranslateRequestWrapper"
    }

    override fun getRequestHeadKey(): String {
        return "hivision_head"
    }

    override fun getOperationReportType(): String {
        return "pic_translate"
    }

    /**
     * The base class uses this flag to treat the response as a token error.
     */
    override fun isTokenExpired(result: PicTranslateResponseBean): Boolean {
        return result.isResultTokenError
    }

    override fun getReportResultCode(result: PicTranslateResponseBean): String {
        return result.code
    }

    /**
     * 调用父类requestForCloudResultWithPki获取响应信息。
     */
    suspend fun requestTranslation(params: Map<String, String>): PicTranslateResponseBean? {
        return requestForCloudResultWithPki(params)
    }

    /**
     * 重写父类的requestForCloudResult方法，用于bitmap翻译。
     */
    override suspend fun requestForCloudResult(requestHead: Map<String, String>, requestParam: Map<String, String>): Response<PicTranslateResponseBean>? {
        // The path is passed to HostFetchProxy to resolve the host, and the https scheme is
        // prefixed here.
        val host = "https://${HostFetchProxy.getPicTranslateHost("/hivision/api/ability/photo/translation")}"
        // Only the cache check and service creation are locked; the network call below runs
        // outside the lock.
        val api = synchronized(this) {
            if (NetworkApi.needsRefresh(lastCreateTime, lastHost, host)) {
                Logger.logInfo("PicTranslateRequestWrapper", "performance createRxApi")
                translateApi = NetworkApi.createService(PhotoTranslateApi::class.java, host)
                lastCreateTime = System.currentTimeMillis()
                lastHost = host
            }
            translateApi
        }
        // Both maps are copied into mutable maps for the API call; the result is null if no
        // service exists.
        return api?.translatePhoto(requestHead.toMutableMap(), requestParam.toMutableMap())?.execute()
    }
}
