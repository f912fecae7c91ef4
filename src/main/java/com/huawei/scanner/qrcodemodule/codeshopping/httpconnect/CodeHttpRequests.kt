package com.huawei.scanner.qrcodemodule.codeshopping.httpconnect

import com.huawei.base.log.Logger
import com.huawei.hitouch.pkimodule.business.HwCloudRequestPkiWrapper
import com.huawei.hms.network.httpclient.Response
import com.huawei.scanner.qrcodemodule.codeshopping.bean.CodeResultBean

/**
 * Visual shopping, HTTP request sending and result processing
 *
 */
class CodeHttpRequests : HwCloudRequestPkiWrapper<CodeResultBean, Map<String, String>>() {

    companion object {

        private const val TAG = "CodeHttpRequests"

        private const val ROOT = "service"

        private const val PATH = "query"
    }

    /**
     * postShoppingRequest sets this before each request. While it is null, requestForCloudResult
     * makes no network call and returns null.
     */
    private var serverApi: CodeServerApi? = null

    /**
     * Server-side code scanning shopping request is sent via HIVISION,回调结果处理.
     *
     * @param headerBody Status list of the header file
     * @param body body of data to send to server
     * @return Identification result http response
     */
    override suspend fun requestForCloudResult(headerBody: Map<String, String>, body: Map<String, String>): Response<CodeResultBean>? {
        var response: Response<CodeResultBean>? = null
        // Without an api, the response stays null instead of the call throwing.
        serverApi?.let {serverApi ->
            val submit = serverApi.postService(ROOT, PATH, headerBody, body)
            response = submit?.execute()
        }
        return response
    }

    /**
     * Get the return value of server
     *
     * @param result The server result
     * @return the result code
     */
    override fun getReportResultCode(result: CodeResultBean): String {
        return result.code
    }

    /**
     * Check whether the token has expired
     *
     * @param result Authentication result
     * @return Whether the access token is expired
     */
    override fun isTokenExpired(result: CodeResultBean): Boolean {
        return result.isResultTokenError()
    }

    /**
     * The type of operation reported to HIVISION
     *
     * @return the code shopping type id
     */
    override fun getOperationReportType(): String {
        return "qr_code_shopping"
    }

    /**
     * Head key transferred to server when obtain token or report operation
     *
     * @return the request head key
     */
    override fun getRequestHeadKey(): String {
        return "hivision_head"
    }

    override fun getTag(): String {
        return TAG
    }

    /**
     * send HTTP request with PKI
     *
     * @param httpRequestParamMap msg to be send
     * @param serverapi serverapi
     *
     * @return result
     */
    suspend fun postShoppingRequest(httpRequestParamMap: MutableMap<String, String>, serverapi: CodeServerApi?): CodeResultBean? {
        Logger.logInfo(TAG, "start request hwserver")
        // requestForCloudResult reads this field, so it must be assigned before the PKI request
        // starts.
        serverApi = serverapi
        // The caller's map is passed as the request body. Any null response becomes the result the
        // wrapper hands back.
        return requestForCloudResultWithPki(httpRequestParamMap)
    }
}
