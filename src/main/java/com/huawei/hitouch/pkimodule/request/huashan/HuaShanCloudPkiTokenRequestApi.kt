/*
 * Declarative HMS REST client interface for the HuaShan token-create endpoint. PATH is also the
 * key HostFetchProxy passes to the test loader.
 */
package com.huawei.hitouch.pkimodule.request.huashan

import com.huawei.hms.network.httpclient.RequestBody
import com.huawei.hms.network.httpclient.Submit
import com.huawei.hms.network.restclient.anno.Body
import com.huawei.hms.network.restclient.anno.HeaderMap
import com.huawei.hms.network.restclient.anno.Headers
import com.huawei.hms.network.restclient.anno.POST

interface HuaShanCloudPkiTokenRequestApi {
    companion object {
        const val PATH = "/datahub/api/auth/token/create"
    }

    /**
     * The fixed JSON headers are sent alongside the caller's header map.
     */
    @Headers("Content-Type: application/json", "Accept: application/json")
    @POST(PATH)
    fun requestForPkiToken(@HeaderMap headerMap: Map<String, String>, @Body body: RequestBody): Submit<HuaShanCloudPkiTokenResult>
}
