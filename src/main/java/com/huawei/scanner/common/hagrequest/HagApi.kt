/*
 * Declares the HMS REST client interface for three JSON POST endpoints: a page query and two
 * reporting calls. Each call merges the caller's header map with the fixed Content-Type and Accept
 * headers and returns an unexecuted Submit for the caller to run. The query result is parsed into
 * HagResponseBean, while the two report calls return the raw ResponseBody.
 */
package com.huawei.scanner.common.hagrequest

import com.huawei.hms.network.httpclient.RequestBody
import com.huawei.hms.network.httpclient.ResponseBody
import com.huawei.hms.network.httpclient.Submit
import com.huawei.hms.network.restclient.anno.Body
import com.huawei.hms.network.restclient.anno.HeaderMap
import com.huawei.hms.network.restclient.anno.Headers
import com.huawei.hms.network.restclient.anno.POST

/**
 * HAG请求接口
 */
interface HagApi {
    /**
     * 以给定的header和body请求HAG结果
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST(PATH_REQUEST_RESULT)
    fun requestForHagResult(
        @HeaderMap headerMap: Map<String, String>,
        @Body requestBody: RequestBody
    ): Submit<HagResponseBean>

    /**
     * 上报活动流水回执
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/activities-operation/v1/activities/receipt")
    fun reportReceipt(
        @HeaderMap headerMap: Map<String, String>,
        @Body requestBody: RequestBody
    ): Submit<ResponseBody>

    /**
     * 上报推广统计
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/promotion-dispatcher-client/v1/promotion/statistics")
    fun reportStatistics(
        @HeaderMap headerMap: Map<String, String>,
        @Body requestBody: RequestBody
    ): Submit<ResponseBody>

    /**
     * Only the query path lives here; the two report paths are inline literals in their
     * annotations.
     */
    companion object {
        // Has to stay const because it is used as the @POST annotation argument, which must be a
        // compile-time constant.
        const val PATH_REQUEST_RESULT: String = "/user-ability-gallery/v1/pages/query"
    }
}
