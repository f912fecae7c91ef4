/*
 * Sends the shopping transcoding request through the PKI request wrapper. The public entry point
 * stores the given ShoppingServerApi and then starts the synchronous PKI request. The overridden
 * requestForCloudResult reads that stored api to build and execute the call, so the api must be
 * stored before the request starts.
 */
package com.huawei.scanner.shoppingmodule.httpconnect

import com.huawei.base.log.Logger
import com.huawei.hitouch.pkimodule.business.HwCloudRequestPkiWrapper
import com.huawei.hms.network.httpclient.Response
import com.huawei.scanner.shoppingmodule.bean.TransformUrlBean

/**
 * 商品扫描的转码请求
 */
internal class ShoppingTransUrlRequestWrapper :
    HwCloudRequestPkiWrapper<TransformUrlBean, Map<String, String?>>() {
    /**
     * This is overwritten on every public call and read by requestForCloudResult.
     */
    private var serverApi: ShoppingServerApi? = null

    override fun getTag() = TAG

    override fun getRequestHeadKey() = "hivision_head"

    /**
     * Token expiry is decided by the bean's own isResultTokenError.
     */
    override fun isTokenExpired(result: TransformUrlBean) = result.isResultTokenError()

    /**
     * 发送转码的请求
     */
    fun requestForShoppingTransUrlResult(
        serverApi: ShoppingServerApi?,
        requestParam: Map<String, String?>
    ): TransformUrlBean {
        Logger.logInfo(TAG, "requestForShoppingTransUrlResult enter")
        this.serverApi = serverApi
        // A null result becomes TransformUrlBean(null), so this method never returns null.
        return syncRequestForCloudResultWithPki(requestParam) ?: TransformUrlBean(null)
    }

    override suspend fun requestForCloudResult(
        pkiMap: Map<String, String>, requestMap: Map<String, String?>
    ): Response<TransformUrlBean>? {
        // A null serverApi yields null and no call is made. Otherwise the call is built from ROOT,
        // PATH, the pki map and the request map, then run with execute().
        return serverApi
            ?.requestTransUrlResult(ROOT,
                PATH,
                pkiMap, requestMap)
            ?.execute()
    }

    companion object {
        private const val TAG = "ShoppingTransUrlRequestWrapper"

        private const val ROOT = "service"

        private const val PATH = "query"
    }
}
