/*
 * Declares two JSON POST calls to the shopping service. Each one substitutes root and path into
 * the URL, sends caller-supplied headers and posts the map as the body.
 */
package com.huawei.scanner.shoppingmodule.httpconnect

import com.huawei.hms.network.httpclient.Submit
import com.huawei.hms.network.restclient.anno.Body
import com.huawei.hms.network.restclient.anno.HeaderMap
import com.huawei.hms.network.restclient.anno.Headers
import com.huawei.hms.network.restclient.anno.POST
import com.huawei.hms.network.restclient.anno.Path
import com.huawei.scanner.shoppingmodule.bean.HwShoppingBean
import com.huawei.scanner.shoppingmodule.bean.TransformUrlBean

interface ShoppingServerApi {
    /**
     * ShoppingResultRequestWrapper passes "service" and "query", so this resolves to service/query
     * under the base URL.
     */
    @POST("{root}/{path}")
    @Headers("Content-Type: application/json", "Accept: application/json")
    fun requestForShoppingResult(
        @Path("root") root: String,
        @Path("path") path: String,
        @HeaderMap requestHeaders: Map<String, String?>,
        @Body cardInfoMap: Map<String, String>
    ): Submit<HwShoppingBean>

    /**
     * Differs from the call above only in allowing null body values and parsing a
     * TransformUrlBean.
     */
    @POST("{root}/{path}")
    @Headers("Content-Type: application/json", "Accept: application/json")
    fun requestTransUrlResult(
        @Path("root") root: String,
        @Path("path") path: String,
        @HeaderMap requestHeaders: Map<String, String?>,
        @Body cardInfoMap: Map<String, String?>
    ): Submit<TransformUrlBean>
}
