/*
 * Declares the REST route that posts a photo translation request and returns a deferred call whose
 * JSON reply is parsed into PicTranslateResponseBean.
 */
package com.huawei.scanner.translatepicmodule.api

import com.huawei.hms.network.httpclient.Submit
import com.huawei.hms.network.restclient.anno.Body
import com.huawei.hms.network.restclient.anno.HeaderMap
import com.huawei.hms.network.restclient.anno.Headers
import com.huawei.hms.network.restclient.anno.POST
import com.huawei.scanner.translatepicmodule.util.network.bean.PicTranslateResponseBean

/**
 *
 * 图片翻译路由服务
 *
 */

interface PhotoTranslateApi {
    /**
     * The fixed JSON headers go on every call, the caller's header map is added per request, and
     * the body map is sent as one JSON object.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("/hivision/api/ability/photo/translation")
    fun translatePhoto(
            @HeaderMap headers: MutableMap<String, String>,
            @Body imageRequestParams: MutableMap<String, String>):
            Submit<PicTranslateResponseBean>
}
