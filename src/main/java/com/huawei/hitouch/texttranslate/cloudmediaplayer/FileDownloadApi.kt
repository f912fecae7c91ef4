/*
 * Declares a single POST download whose full target path is passed per call and whose raw response
 * body is returned.
 */
package com.huawei.hitouch.texttranslate.cloudmediaplayer

import com.huawei.hms.network.httpclient.ResponseBody
import com.huawei.hms.network.httpclient.Submit
import com.huawei.hms.network.restclient.anno.POST
import com.huawei.hms.network.restclient.anno.Url

interface FileDownloadApi {
    @POST
    fun downloadFile(@Url url: String): Submit<ResponseBody>
}
