/*
 * Declares one REST call that posts translation data as a JSON body and returns a handle whose
 * execution yields the result bean.
 */
package com.huawei.scanner.translatearmodule.translatedatahandle

import com.huawei.hms.network.httpclient.Submit
import com.huawei.hms.network.restclient.anno.Body
import com.huawei.hms.network.restclient.anno.HeaderMap
import com.huawei.hms.network.restclient.anno.Headers
import com.huawei.hms.network.restclient.anno.POST
import com.huawei.hms.network.restclient.anno.Path

/**
 * 翻译数据管理http接口
 */
interface TranslateDataHandleHttpApi {
    /**
     * The JSON headers are fixed for every call, the map adds per-call headers, and root and path
     * fill the URL template.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST("{root}/{path}")
    fun postTranslateDataSaveService(@Path("root") root: String,
                          @Path("path") path: String,
                          @HeaderMap headers: Map<String, String>?,
                          @Body param: Map<String, Any>?): Submit<TranslateDataHandleResultBean>?
}
