/*
 * Requests a PKI token from the HuaShan cloud. It resolves the host through HostFetchProxy, posts
 * the certificate and the current time as JSON, and converts a successful response with
 * HuaShanPkiTokenResultConverter. Every failure path, including a blank host, an unsuccessful
 * response or a thrown exception, returns a default PkiTokenResult.
 */
package com.huawei.hitouch.pkimodule.request.huashan

import com.huawei.base.log.Logger
import com.huawei.hitouch.pkimodule.bean.PkiTokenResult
import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy
import com.huawei.hitouch.pkimodule.request.CloudPkiTokenRequest
import com.huawei.hitouch.pkimodule.request.CloudRequestHead
import com.huawei.hitouch.pkimodule.request.PkiRequestInfo
import com.huawei.hms.network.base.common.MediaType
import com.huawei.hms.network.base.common.RequestBodyProviders
import com.huawei.scanner.network.NetworkApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.json.JSONObject
import java.io.IOException

class HuaShanCloudPkiTokenRequest(private val requestHead: CloudRequestHead) : CloudPkiTokenRequest, KoinComponent {
    companion object {
        private const val TAG = "HuaShanCloudPkiTokenRequest"
        private const val SERVER_PREFIX_URL = "https://"
        private const val KEY_TIME = "time"
        private const val KEY_CERT = "cert"
    }

    override suspend fun requestForPkiToken(info: PkiRequestInfo): PkiTokenResult {
        val dstHost = HostFetchProxy.getHuaShanCloudHost(HuaShanCloudPkiTokenRequestApi.PATH)
        if (dstHost.isBlank()) {
            Logger.logError(TAG, "HuaShanCloudPkiTokenRequest hostName invalid")
            return PkiTokenResult()
        }
        // The host from HostFetchProxy is bare, so the scheme is added here, and an override host
        // from the test loader is prefixed too.
        val region = SERVER_PREFIX_URL + dstHost
        // These headers carry device token and extra info but no PKI token.
        val requestHeadMap = requestHead.getRequestHeadWithoutPkiToken()
        val reqJsonObj = JSONObject()
        reqJsonObj.put(KEY_CERT, info.certs)
        // The body is {"cert": certs, "time": current epoch milliseconds}.
        reqJsonObj.put(KEY_TIME, System.currentTimeMillis())
        val body = RequestBodyProviders.create(MediaType.parse("application/json; charset=utf-8"), reqJsonObj.toString())
        val requestApi = NetworkApi.createService(HuaShanCloudPkiTokenRequestApi::class.java, region)
        try {
            // If createService returned null, httpResponse is null and the else branch returns an
            // empty result.
            val httpResponse = requestApi?.requestForPkiToken(requestHeadMap, body)?.execute()
            if (httpResponse?.isSuccessful == true) {
                val cloudResult by inject<HuaShanPkiTokenResultConverter>()
                return cloudResult.convertCloudResultToDeviceResult(httpResponse.body as HuaShanCloudPkiTokenResult?, dstHost)
            } else {
                Logger.logInfo(TAG, "requestForPkiToken fail")
                return PkiTokenResult()
            }
        } catch (e: IOException) {
            Logger.logError(TAG, "requestForPkiToken IOException:")
            return PkiTokenResult()
        } catch (ex: Exception) {
            Logger.logError(TAG, "requestForPkiToken Exception")
            return PkiTokenResult()
        }
    }
}
