package com.huawei.scanner.qrcodemodule.codeshopping.httpconnect

import com.huawei.hms.network.httpclient.Submit
import com.huawei.hms.network.restclient.anno.Body
import com.huawei.hms.network.restclient.anno.HeaderMap
import com.huawei.hms.network.restclient.anno.Headers
import com.huawei.hms.network.restclient.anno.POST
import com.huawei.hms.network.restclient.anno.Path
import com.huawei.scanner.qrcodemodule.codeshopping.bean.CodeResultBean

/**
 * root and path fill {root}/{path} relative to the base url passed to createService. The header
 * map is added alongside the fixed JSON headers, and the body may be null.
 */
interface CodeServerApi {
    /**
     * HiVision server invoke this method to perform interface mapping
     *
     * @param root first path segment of the request
     * @param path second path segment of the request
     * @param header header file
     * @param body body of data to send to server
     * @return result
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("{root}/{path}")
    fun postService(@Path("root") root: String, @Path("path") path: String, @HeaderMap header: Map<String, String>, @Body body: Map<String, String>?): Submit<CodeResultBean>
}
