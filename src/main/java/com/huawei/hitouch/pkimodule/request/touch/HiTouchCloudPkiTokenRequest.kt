/*
 * Requests a PKI token from the cloud by posting the certs from PkiRequestInfo as JSON to the
 * Retrofit API built for the configured base URL. It sends headers without a PKI token and passes
 * the response body and the URL's host to a converter injected by Koin. A blank URL, a non-2xx
 * status and any thrown exception each return a default PkiTokenResult instead of propagating.
 */
package com.huawei.hitouch.pkimodule.request.touch

import com.huawei.hitouch.hitouchcommon.common.constants.ServerConstants
import com.huawei.hitouch.pkimodule.PkiHostUtils
import com.huawei.hitouch.pkimodule.bean.PkiTokenResult
import com.huawei.hitouch.pkimodule.request.CloudPkiTokenRequest
import com.huawei.hitouch.pkimodule.request.CloudRequestHead
import com.huawei.hitouch.pkimodule.request.PkiRequestInfo
import com.huawei.base.log.Logger
import com.huawei.scanner.network.service.ServiceFactory
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.IOException

class HiTouchCloudPkiTokenRequest(private val requestHead: CloudRequestHead) :
    CloudPkiTokenRequest,
    KoinComponent {

  companion object {
    private const val TAG = "HiTouchCloudPkiTokenRequest"
  }

  override suspend fun requestForPkiToken(info: PkiRequestInfo): PkiTokenResult {
    val baseUrl = ServerConstants.getBaseUrl()
    // A blank base URL stops the request before any headers are built or any network call is made.
    if (baseUrl.isBlank()) {
      Logger.e(TAG, "requestForPkiToken baseUrl invalid: $baseUrl")
      return PkiTokenResult()
    }

    // Uses the header map without the token, because this request is the one that fetches the
    // token.
    val requestHeadMap = requestHead.getRequestHeadWithoutPkiToken()

    // The body is a JSON object with a single "certs" key that holds info.certs.
    val certsMap = JSONObject().put("certs", info.certs).toString()
    val certsRequestBody =
      RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), certsMap)
    val api = ServiceFactory.create(HiTouchCloudPkiTokenRequestApi::class.java, baseUrl)
    try {
      val response = api.requestForPkiToken(requestHeadMap, certsRequestBody)
      // On a non-2xx status, the code and message are logged and the body is never read.
      if (!response.isSuccessful) {
        Logger.log(TAG, "requestForPkiToken fail: ${response.code()}, ${response.message()}")
        return PkiTokenResult()
      }
      // The converter is resolved only on the success path, and its access sits inside the try, so
      // an injection or conversion error ends in the generic catch.
      val converter: HiTouchPkiTokenResultConverter by inject()
      return converter.convertCloudResultToDeviceResult(
        response.body(),
        PkiHostUtils.getHostFromUrl(baseUrl)
      )
    } catch (e: IOException) {
      Logger.e(TAG, "requestForPkiToken IOException: ${e.message}")
      return PkiTokenResult()
    } catch (e: Exception) {
      Logger.e(TAG, "requestForPkiToken Exception")
      return PkiTokenResult()
    }
  }
}
