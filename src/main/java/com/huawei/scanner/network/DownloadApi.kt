/*
 * Declares a GET call whose full target is the url argument, returning a Submit that wraps the raw
 * response body.
 */
package com.huawei.scanner.network

import com.huawei.hms.network.httpclient.ResponseBody
import com.huawei.hms.network.httpclient.Submit
import com.huawei.hms.network.restclient.anno.GET
import com.huawei.hms.network.restclient.anno.Url

interface DownloadApi {
    @GET
    fun download(@Url url: String): Submit<ResponseBody>
}
