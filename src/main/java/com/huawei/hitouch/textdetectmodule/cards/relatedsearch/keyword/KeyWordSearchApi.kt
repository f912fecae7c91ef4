/*
 * Declares one POST call that takes its full target URL for each request and parses the reply body
 * as a JSON array.
 */
package com.huawei.hitouch.textdetectmodule.cards.relatedsearch.keyword

import com.google.gson.JsonArray
import com.huawei.hms.network.httpclient.Submit
import com.huawei.hms.network.restclient.anno.POST
import com.huawei.hms.network.restclient.anno.Url

interface KeyWordSearchApi {
    @POST
    fun searchKeyWord(@Url url: String): Submit<JsonArray>
}
