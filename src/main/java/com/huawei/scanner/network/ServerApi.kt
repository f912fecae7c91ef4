/*
 * Declares a GET call to a caller-supplied URL whose response body is returned as a String.
 */
package com.huawei.scanner.network

import com.huawei.hms.network.httpclient.Submit
import com.huawei.hms.network.restclient.anno.GET
import com.huawei.hms.network.restclient.anno.Url

interface ServerApi {
    @GET
    fun fetchServer(@Url url: String): Submit<String>
}
