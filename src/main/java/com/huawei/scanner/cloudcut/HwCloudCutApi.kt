/*
 * Declares the cloud query endpoint as a JSON POST to PATH with caller-supplied extra headers and
 * a string-map body, returning a Submit that callers execute to get an HwCloudCutBean.
 */
package com.huawei.scanner.cloudcut

import com.huawei.hms.network.httpclient.Submit
import com.huawei.hms.network.restclient.anno.Body
import com.huawei.hms.network.restclient.anno.HeaderMap
import com.huawei.hms.network.restclient.anno.Headers
import com.huawei.hms.network.restclient.anno.POST

interface HwCloudCutApi {

    @POST(PATH)
    @Headers(value = ["Content-Type: application/json", "Accept: application/json"])
    fun postService(
        @HeaderMap headers: Map<String, String>,
        @Body body: Map<String, String>
    ): Submit<HwCloudCutBean>

    companion object {
        /**
         * 云侧能力获取路由
         */
        const val PATH = "featureStatus/query"
    }
}
