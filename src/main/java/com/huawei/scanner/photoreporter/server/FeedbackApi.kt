/*
 * Declares the feedback endpoint: one JSON POST to the suggestion path that takes per-call headers
 * and a prebuilt body, and returns a Submit the caller must execute.
 */
package com.huawei.scanner.photoreporter.server

import com.huawei.hitouch.hitouchcommon.common.bean.ServerResult
import com.huawei.hms.network.httpclient.RequestBody
import com.huawei.hms.network.httpclient.Submit
import com.huawei.hms.network.restclient.anno.Body
import com.huawei.hms.network.restclient.anno.HeaderMap
import com.huawei.hms.network.restclient.anno.Headers
import com.huawei.hms.network.restclient.anno.POST

interface FeedbackApi {

    companion object {
        /**
         * The wrapper also uses this path to look up the host.
         */
        const val PATH = "/hivision/api/suggestion"
    }

    @Headers(
            "Content-Type: application/json",
            "Accept: application/json")

    @POST(PATH)
    fun save(
            @HeaderMap headers: Map<String, String>,
            @Body body: RequestBody
    ): Submit<ServerResult>

}
