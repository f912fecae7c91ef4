/*
 * Declares the POST endpoint for photo deletion. root and path fill the URL template, and the
 * header map is added to the fixed JSON headers. bodyParams is sent as the body, and the reply is
 * typed as HwPhotoResponseResultBean.
 */
package com.huawei.scanner.photoreporter

import com.huawei.hms.network.httpclient.Submit
import com.huawei.hms.network.restclient.anno.Body
import com.huawei.hms.network.restclient.anno.HeaderMap
import com.huawei.hms.network.restclient.anno.Headers
import com.huawei.hms.network.restclient.anno.POST
import com.huawei.hms.network.restclient.anno.Path

interface PhotoDeleteHttpApi {
    /**
     * 照片删除上报接口
     *
     * @param root 根路径
     * @param path 路径
     * @param header 其他字段
     * @param bodyParams 参数
     * @return [HwPhotoResponseResultBean]
     */
    @POST("{root}/{path}")
    @Headers("Content-Type: application/json", "Accept: application/json")
    fun postDeleteService(@Path("root") root : String, @Path("path") path : String, @HeaderMap header: Map<String, String>,
                          @Body bodyParams : Map<String, Any>): Submit<HwPhotoResponseResultBean>

    companion object {
        // Used as the host lookup key by PhotoDeleteRequestWrapper; the request itself passes
        // userData and delete as separate path parts.
        const val PATH = "userData/delete"
    }
}
