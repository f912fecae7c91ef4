/*
 * Declares the single POST endpoint for the tracking query. The fixed headers ask for JSON, and
 * the caller supplies the URL segments, any extra headers and the body map on each call.
 */
package com.huawei.scanner.qrcodemodule.express.request

import com.huawei.scanner.qrcodemodule.codeexpress.bean.ExpressInfoResponse
import com.huawei.hms.network.httpclient.Submit
import com.huawei.hms.network.restclient.anno.Body
import com.huawei.hms.network.restclient.anno.HeaderMap
import com.huawei.hms.network.restclient.anno.Headers
import com.huawei.hms.network.restclient.anno.POST
import com.huawei.hms.network.restclient.anno.Path

interface ExpressInfoApi {
    /**
     * The relative URL {root}/{path} is resolved against the base URL given when the service is
     * created. With ExpressInfoQueryRequest's values it becomes expressInfo/query.
     */
    @Headers(value = ["Content-Type: application/json", "Accept: application/json"])
    @POST(value = "{root}/{path}")
    fun postQuery(
            @Path("root") root: String,
            @Path("path") path: String,
            @HeaderMap headerMap: Map<String, String>,
            @Body secret: Map<String, Any?>
    ): Submit<ExpressInfoResponse>?
}
