package com.huawei.scanner.common.hagreport

import com.huawei.hms.network.httpclient.RequestBody
import com.huawei.hms.network.httpclient.ResponseBody
import com.huawei.hms.network.httpclient.Submit
import com.huawei.hms.network.restclient.anno.Body
import com.huawei.hms.network.restclient.anno.HeaderMap
import com.huawei.hms.network.restclient.anno.Headers
import com.huawei.hms.network.restclient.anno.POST

/**
 * HAG上报接口：活动回执与推广统计
 */
internal interface HagApi {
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
}
