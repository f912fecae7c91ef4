/*
 * Declares the Retrofit POST for the PKI token query, sending per-call headers and a map body and
 * returning the raw Response; PATH is shared so the caller can resolve the host for it.
 */
package com.huawei.hitouch.pkimodule.request.vision

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST

interface HiVisionCloudPkiTokenRequestApi {
    companion object {
        const val PATH = "/hivision/api/auth/pkitoken/query"
    }

    /**
     * Request for Pki Token
     */
    @POST(PATH)
    @Headers("Content-Type: application/json", "Accept: application/json")
    suspend fun requestForPkiToken(
        @HeaderMap headerMap: Map<String, @JvmSuppressWildcards String?>,
        @Body body: Map<String, @JvmSuppressWildcards String?>
    ): Response<HiVisionCloudPkiTokenResult>
}
