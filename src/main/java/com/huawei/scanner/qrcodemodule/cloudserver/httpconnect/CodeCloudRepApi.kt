package com.huawei.scanner.qrcodemodule.cloudserver.httpconnect

import com.huawei.hms.network.httpclient.RequestBody
import com.huawei.hms.network.httpclient.Submit
import com.huawei.hms.network.restclient.anno.Body
import com.huawei.hms.network.restclient.anno.HeaderMap
import com.huawei.hms.network.restclient.anno.Headers
import com.huawei.hms.network.restclient.anno.POST
import com.huawei.hms.network.restclient.anno.Path
import com.huawei.scanner.qrcodemodule.cloudserver.bean.response.CacheQueryResp
import com.huawei.scanner.qrcodemodule.cloudserver.bean.response.ResultReportResp

/**
 * The code cloud service. path is relative to the base url passed to createService, e.g.
 * "rules/cache" under /barcode/v1/.
 */
interface CodeCloudRepApi {
    /**
     * Reports a decoded code value.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("{path}")
    fun reportQrcodeValueApi(
        @Path("path") path: String,
        @HeaderMap header: Map<String, String>,
        @Body body: RequestBody
    ): Submit<ResultReportResp>

    /**
     * Reads one page of the rule table.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("{path}")
    fun queryCloudCodeRulesApi(
        @HeaderMap header: Map<String, String>,
        @Path(value = "path", encoded = true) path: String,
        @Body body: RequestBody
    ): Submit<CacheQueryResp>
}
