/*
 * Declares the HMS REST client endpoint for the configuration query: a JSON POST whose two path
 * segments, headers and body map are supplied on each call.
 */
package com.huawei.scanner.shoppingapppreferencemodule.cloud

import com.huawei.hms.network.httpclient.Submit
import com.huawei.hms.network.restclient.anno.Body
import com.huawei.hms.network.restclient.anno.HeaderMap
import com.huawei.hms.network.restclient.anno.Headers
import com.huawei.hms.network.restclient.anno.POST
import com.huawei.hms.network.restclient.anno.Path
import com.huawei.scanner.shoppingapppreferencemodule.bean.HwCloudAppConfigBean

interface AppConfigServerApi {

    /**
     * Root and path fill the URL template, so favoriteAppInfo and query give
     * favoriteAppInfo/query.
     */
    @POST("{root}/{path}")
    @Headers("Content-Type: application/json", "Accept: application/json")
    fun postAppConfigService(@Path("root") root: String,
                             @Path("path") path: String,
                             @HeaderMap headerMap: Map<String, String>?,
                             @Body paramMap: Map<String, String>?): Submit<HwCloudAppConfigBean>
}
