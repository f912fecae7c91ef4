/*
 * Declares the HMS REST client call for handwriting removal. It sends the bean as a JSON body plus
 * caller-supplied headers, and returns a Submit that runs only when executed.
 */
package com.huawei.scanner.paperrestore.network

import com.huawei.hms.network.httpclient.Submit
import com.huawei.hms.network.restclient.anno.Body
import com.huawei.hms.network.restclient.anno.HeaderMap
import com.huawei.hms.network.restclient.anno.Headers
import com.huawei.hms.network.restclient.anno.POST

/**
 * 消除手写笔迹 网络接口
 */
interface RemovalHandwriteApi {
    @POST("/hiai/api/cv/v1/removalhandwrite")
    @Headers("Content-Type: application/json", "Accept: application/json")
    fun requestRemoval(@HeaderMap headers: Map<String, String?>, @Body body: AiPaperRequestBean): Submit<ResponseBean>
}
