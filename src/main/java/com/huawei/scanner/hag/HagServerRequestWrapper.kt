/*
 * Fits the HAG classification query into the PKI request base class. It supplies the report type,
 * the header key, the tag, the result code and the token-expiry check, and it makes the network
 * call. queryHagResult runs the base class's synchronous PKI request, which calls
 * requestForCloudResult. The API service is cached together with its creation time and URL, and
 * the cache is guarded by this object's lock.
 */
package com.huawei.scanner.hag

import com.huawei.base.log.Logger
import com.huawei.hitouch.pkimodule.business.HwCloudRequestPkiWrapper
import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy
import com.huawei.hms.network.httpclient.Response
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.hwclassify.bean.HwHagServerResultBean
import com.huawei.scanner.network.NetworkApi

/**
 * HAG相关的网络请求封装类
 *
 */
object HagServerRequestWrapper : HwCloudRequestPkiWrapper<HwHagServerResultBean, Map<String, String?>>() {
    override fun getOperationReportType(): String = "level_2_classify"

    override fun getRequestHeadKey(): String = "hivision_head"

    override fun getTag(): String = "HwHagServerRequestWrapper"

    /**
     * These three fields make up a cache shared by all callers. They are read and written only
     * inside synchronized(this).
     */
    private var apiService: HagApiService? = null
    private var lastCreateTime: Long = 0L
    private var lastRequestUrl: String? = null

    /**
     * 发起云端请求，查询HAG服务器的二分类结果
     *
     */
    @JvmStatic
    fun queryHagResult(paramMap: Map<String, String>): HwHagServerResultBean {
        // A null result is replaced by an empty bean, so callers never receive null.
        var result = syncRequestForCloudResultWithPki(paramMap)
        if (result == null) {
            result = HwHagServerResultBean(null)
        }
        return result
    }

    /**
     * 实现父类方法，用于上报网络请求的返回结果
     */
    override fun getReportResultCode(result: HwHagServerResultBean): String = result.code

    /**
     * 实现父类方法，用于判断结果中PKI是否过期
     *
     * @param result 返回结果
     */
    override fun isTokenExpired(result: HwHagServerResultBean) = result.isResultTokenError()

    /**
     * 实现父类方法，用于发起云端请求
     */
    override suspend fun requestForCloudResult(requestHeader: Map<String, String>, requestBody: Map<String, String?>): Response<HwHagServerResultBean>? {
        // The domestic path is used when isOptbPreset() is true, and the overseas path otherwise.
        var path = "/hivision/api/domesticv2/"
        if (!DeviceConfig.isOptbPreset()) {
            path = "/hivision/api/overseav2/"
        }
        val requestUrl = "https://" +
                HostFetchProxy.getHiVisionCloudHost("/service/query") + path
        // 地址变化或缓存过期时重新创建网络接口
        val service = synchronized(this) {
            // On the first call, lastCreateTime is 0 and lastRequestUrl is null.
            // NetworkApi.needsRefresh makes the decision.
            if (NetworkApi.needsRefresh(lastCreateTime, lastRequestUrl, requestUrl)) {
                Logger.logInfo("HwHagServerRequestWrapper", "waitForHagResult createRxApi")
                apiService = NetworkApi.createService(HagApiService::class.java, requestUrl)
                lastCreateTime = System.currentTimeMillis()
                lastRequestUrl = requestUrl
            }
            // The service is returned out of the lock, so the network call itself runs without
            // holding it.
            apiService
        }
        // A null service or a null execute() result yields null.
        return service?.query("service", "query", requestHeader, requestBody)?.execute()
    }
}
