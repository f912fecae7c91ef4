/*
 * Declares the REST endpoint for the cloud page-parse query. It posts a JSON body with optional
 * extra headers and returns a Submit of PageDetectionCloudResponseBean.
 */
package com.huawei.hitouch.ocrmodule

import com.huawei.hitouch.ocrmodule.bean.PageDetectionCloudResponseBean
import com.huawei.hms.network.httpclient.RequestBody
import com.huawei.hms.network.httpclient.Submit
import com.huawei.hms.network.restclient.anno.Body
import com.huawei.hms.network.restclient.anno.HeaderMap
import com.huawei.hms.network.restclient.anno.Headers
import com.huawei.hms.network.restclient.anno.POST

interface PageDetectionCloudApi {
    @POST(PATH)
    @Headers("Content-Type: application/json", "Accept: application/json")
    fun postPageDetectionService(@HeaderMap customHeaderMap: Map<String, String>?, @Body body: RequestBody?): Submit<PageDetectionCloudResponseBean>?

    companion object {
        // A relative path, joined to the base URL of whichever client builds this interface.
        const val PATH = "/hivision/api/pageParse/query"
    }
}
