/*
 * Declares the HMS REST client interface for one JSON POST to the shopping assistant query path.
 * Callers pass extra headers per call and get back a Submit to execute.
 */
package com.huawei.hitouch.shoppingsheetcontent.shoppingassistant.request

import com.huawei.hms.network.httpclient.RequestBody
import com.huawei.hms.network.httpclient.Submit
import com.huawei.hms.network.restclient.anno.Body
import com.huawei.hms.network.restclient.anno.HeaderMap
import com.huawei.hms.network.restclient.anno.Headers
import com.huawei.hms.network.restclient.anno.POST
import com.huawei.scanner.shopcommonmodule.bean.ShoppingAssistantResult

interface ShoppingAssistantApi {
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST(PATH)
    fun postShoppingAssistantService(
        @HeaderMap headMap: Map<String, String>,
        @Body body: RequestBody
    ): Submit<ShoppingAssistantResult>

    companion object {
        // This is a relative path; the wrapper also passes it to the host lookup before it builds
        // the full https URL.
        const val PATH = "/hivision/api/shopAssistant/query"
    }
}
