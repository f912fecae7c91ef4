/*
 * Adapts the shopping query to the PKI cloud request base. It supplies the log tag, header key and
 * report type. It also reads the report code and token-expiry flag from HwShoppingBean.
 * requestForShoppingResult stores the API, then the base class calls requestForCloudResult, which
 * posts to service/query.
 */
package com.huawei.scanner.shoppingmodule.httpconnect

import com.huawei.base.log.Logger
import com.huawei.hitouch.pkimodule.business.HwCloudRequestPkiWrapper
import com.huawei.hms.network.httpclient.Response
import com.huawei.scanner.shoppingmodule.bean.HwShoppingBean

class ShoppingResultRequestWrapper : HwCloudRequestPkiWrapper<HwShoppingBean, Map<String, String>>() {
    companion object {
        private const val TAG = "ShoppingResultRequestWrapper"
        const val ROOT = "service"
        const val PATH = "query"
    }
    override fun getTag(): String {
        return TAG
    }

    override fun getReportResultCode(result: HwShoppingBean): String {
        return result.code
    }

    override fun isTokenExpired(result: HwShoppingBean): Boolean {
        return result.isResultTokenError
    }

    override fun getRequestHeadKey(): String {
        return "hivision_head"
    }

    override fun getOperationReportType(): String {
        return "shopping_result"
    }

    private var serverApi: ShoppingServerApi? = null

    suspend fun requestForShoppingResult(
        httpApi: ShoppingServerApi?,
        cardInfoMap: Map<String, String>
    ): HwShoppingBean {
        Logger.logInfo(TAG, "requestForShoppingResult enter")
        // Must be set before the PKI call, because requestForCloudResult reads serverApi and not a
        // parameter.
        serverApi = httpApi
        // A null cloud result becomes an empty HwShoppingBean, so callers always get a bean.
        return requestForCloudResultWithPki(cardInfoMap) ?: HwShoppingBean()
    }

    override suspend fun requestForCloudResult(requestHead: Map<String, String>, requestParam: Map<String, String>): Response<HwShoppingBean>? {
        // With no API this returns null; otherwise execute() runs the request synchronously in
        // this coroutine.
        return serverApi?.requestForShoppingResult(ROOT, PATH, requestHead, requestParam)?.execute()
    }
}
