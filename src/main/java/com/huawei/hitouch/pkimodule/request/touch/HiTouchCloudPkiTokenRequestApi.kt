/*
 * A Retrofit suspend POST for the token endpoint that returns the raw Response, so the caller can
 * check the status itself.
 */
package com.huawei.hitouch.pkimodule.request.touch

import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST

interface HiTouchCloudPkiTokenRequestApi {

  /**
   * These fixed headers are sent together with every entry of the caller's header map.
   */
  @Headers("Content-Type: application/json", "Accept: application/json")
  @POST("/hitouch/v1/token")
  suspend fun requestForPkiToken(
    @HeaderMap requestHead: Map<String, String?>,
    @Body certs: RequestBody
  ): Response<HiTouchCloudPkiTokenResult>
}
