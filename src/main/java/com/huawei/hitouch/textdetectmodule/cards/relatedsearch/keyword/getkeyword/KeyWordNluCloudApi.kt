/*
 * Declares the POST endpoint for keyword extraction. It sends a serialized request body with fixed
 * JSON content-type and accept headers plus headers supplied per call, and it parses the reply
 * into KeyWordNluResponseBean.
 */
package com.huawei.hitouch.textdetectmodule.cards.relatedsearch.keyword.getkeyword

import com.huawei.hms.network.httpclient.RequestBody
import com.huawei.hms.network.httpclient.Submit
import com.huawei.hms.network.restclient.anno.Body
import com.huawei.hms.network.restclient.anno.HeaderMap
import com.huawei.hms.network.restclient.anno.Headers
import com.huawei.hms.network.restclient.anno.POST

/**
 * The cloud api for getting NLU keywords
 */
interface KeyWordNluCloudApi {
    @Headers(
        "Content-Type: application/json",
        "Accept: application/json"
    )

    @POST(PATH)
    fun getNluKeyWord(
        @HeaderMap headers: Map<String, String>,
        @Body bean: RequestBody
    ): Submit<KeyWordNluResponseBean>

    companion object {
        // This path is resolved against whatever base URL the service is created with.
        const val PATH: String = "/hivision/api/ability/nluKeywords"
    }
}
