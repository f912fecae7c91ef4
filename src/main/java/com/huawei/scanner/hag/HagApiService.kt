/*
 * Declares one POST call whose URL is built from the caller's root and path. It sends paramMap as
 * a JSON body together with per-call headers and answers with a HwHagServerResultBean.
 */
package com.huawei.scanner.hag

import com.huawei.hms.network.httpclient.Submit
import com.huawei.hms.network.restclient.anno.Body
import com.huawei.hms.network.restclient.anno.HeaderMap
import com.huawei.hms.network.restclient.anno.Headers
import com.huawei.hms.network.restclient.anno.POST
import com.huawei.hms.network.restclient.anno.Path
import com.huawei.scanner.hwclassify.bean.HwHagServerResultBean

/**
 * HAG二分类查询接口，请求地址为 {root}/{path}
 */
interface HagApiService {

    /**
     * Content-Type and Accept are fixed to JSON for every call, and headerMap adds the headers
     * that vary per request.
     */
    @POST("{root}/{path}")
    @Headers("Content-Type: application/json", "Accept: application/json")
    fun query(@Path("root") root: String,
              @Path("path") path: String,
              @HeaderMap headerMap: Map<String, String>,
              @Body paramMap: Map<String, String?>): Submit<HwHagServerResultBean>
}
