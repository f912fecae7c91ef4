/*
 * Declares the REST endpoint for card queries. It is a JSON POST to the nlpSearch path, with
 * caller-supplied extra headers and body, and it returns a Submit for a CloudCardResult, or null.
 */
package com.huawei.hitouch.textdetectmodule.cards.server

import com.huawei.hms.network.httpclient.RequestBody
import com.huawei.hms.network.httpclient.Submit
import com.huawei.hms.network.restclient.anno.Body
import com.huawei.hms.network.restclient.anno.HeaderMap
import com.huawei.hms.network.restclient.anno.Headers
import com.huawei.hms.network.restclient.anno.POST

/**
 * Class for rest client api
 *
 */
interface CloudCardsApi {

    @POST(PATH_GET_HIVISION_CLOUD_CARD)
    @Headers("Content-Type: application/json", "Accept: application/json")
    fun getHiVisionCloudCards(@HeaderMap headMap: Map<String, String>?, @Body body: RequestBody): Submit<CloudCardResult>?

    companion object {

        const val PATH_GET_HIVISION_CLOUD_CARD = "/hivision/api/nlpSearch"
    }
}
