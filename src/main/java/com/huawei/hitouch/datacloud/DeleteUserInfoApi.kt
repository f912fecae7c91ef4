/*
 * Declares the cloud endpoint for deleting user data. It is one JSON POST where the caller
 * supplies extra headers and the body, and it returns a Submit to execute.
 */
package com.huawei.hitouch.datacloud

import com.huawei.hitouch.casedeviceprojection.beans.DeleteUserInfoResultBean
import com.huawei.hms.network.httpclient.RequestBody
import com.huawei.hms.network.httpclient.Submit
import com.huawei.hms.network.restclient.anno.Body
import com.huawei.hms.network.restclient.anno.HeaderMap
import com.huawei.hms.network.restclient.anno.Headers
import com.huawei.hms.network.restclient.anno.POST

interface DeleteUserInfoApi {

    /**
     * The path is relative. The https base URL with the host is set when the service is created.
     */
    @POST(PATH)
    @Headers(value = ["Content-Type: application/json", "Accept: application/json"])
    fun informCloudDeleteUserInfo(
        @HeaderMap headerMap: Map<String, String>?,
        @Body body: RequestBody?
    ): Submit<DeleteUserInfoResultBean>?

    companion object {
        // The wrapper also uses this path as the key for looking up the host.
        const val PATH = "/hivision/api/hiTouchDataDelete"
    }
}
