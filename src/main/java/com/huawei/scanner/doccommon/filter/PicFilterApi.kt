/*
 * Declares a REST client interface for three image-processing endpoints that share one request
 * bean and one response bean. Each method posts a PicFilterRequestBean as JSON, adds the caller's
 * extra headers, and returns a nullable Submit that the caller must execute.
 */
package com.huawei.scanner.doccommon.filter

import com.huawei.hms.network.httpclient.Submit
import com.huawei.hms.network.restclient.anno.Body
import com.huawei.hms.network.restclient.anno.HeaderMap
import com.huawei.hms.network.restclient.anno.Headers
import com.huawei.hms.network.restclient.anno.POST

/**
 * 图像处理 API
 */
interface PicFilterApi {

    /**
     * 去摩尔纹
     *
     * @param reqHeader 请求头参数
     * @param request 请求报文
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    /**
     * The path is resolved against the base URL given when the service is created, so whoever
     * builds the service must point it at the host that serves this path.
     */
    @POST("/hiai/api/cv/v1/removalmoire")
    fun removeMoire(
        @HeaderMap reqHeader: Map<String, String>,
        @Body request: PicFilterRequestBean
    ): Submit<PicFilterResponseBean>?

    /**
     * 图像校正
     *
     * @param reqHeader 请求头参数
     * @param request 请求报文
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    @POST("/hiai/api/cv/v1/dewarping")
    fun dewarp(
        @HeaderMap reqHeader: Map<String, String>,
        @Body request: PicFilterRequestBean
    ): Submit<PicFilterResponseBean>?

    /**
     * 图像去模糊
     *
     * @param reqHeader 请求头参数
     * @param request 请求报文
     */
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )
    @POST("/hiai/api/cv/v1/deblur")
    fun deblur(
        @HeaderMap reqHeader: Map<String, String>,
        @Body request: PicFilterRequestBean
    ): Submit<PicFilterResponseBean>?
}
