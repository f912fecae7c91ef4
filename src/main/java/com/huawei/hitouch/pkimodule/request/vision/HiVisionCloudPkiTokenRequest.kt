/*
 * Requests a PKI token from the HiVision cloud: it resolves the host for the token path, builds
 * headers without a PKI token and a body of device info plus the caller's certs, posts them
 * through a Retrofit service and converts the cloud reply into the device-side result. A blank
 * host, an unsuccessful response or a thrown exception each return an empty PkiTokenResult instead
 * of throwing, so callers must check the result.
 */
package com.huawei.hitouch.pkimodule.request.vision

import com.huawei.base.log.Logger
import com.huawei.hitouch.pkimodule.bean.PkiTokenResult
import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy
import com.huawei.hitouch.pkimodule.request.CloudPkiTokenRequest
import com.huawei.hitouch.pkimodule.request.CloudRequestHead
import com.huawei.hitouch.pkimodule.request.PkiRequestInfo
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.network.retrofit.RetrofitServiceFactory
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.io.IOException
import java.util.HashMap

class HiVisionCloudPkiTokenRequest(private val requestHead: CloudRequestHead) : CloudPkiTokenRequest, KoinComponent {
    companion object {
        private const val TAG = "HiVisionCloudPkiTokenRequest"
        private const val KEY_CATEGORY = "category"
        private const val KEY_CERTS = "certs"
        private const val PKI_CATEGORY = "pkiTokenQuery"
        private const val SERVER_PREFIX_URL = "https://"
    }

    override suspend fun requestForPkiToken(info: PkiRequestInfo): PkiTokenResult {
        val host = HostFetchProxy.getHiVisionCloudHost(HiVisionCloudPkiTokenRequestApi.PATH)
        // Without a host no URL can be built, so the request is skipped.
        if (host.isBlank()) {
            Logger.error(TAG, "requestForPkiToken host invalid: $host")
            return PkiTokenResult()
        }
        val url = "$SERVER_PREFIX_URL$host"
        val headers = requestHead.getRequestHeadWithoutPkiToken()
        val bodyMap = getBodyMap(info)
        val requestApi = RetrofitServiceFactory.createService(HiVisionCloudPkiTokenRequestApi::class.java, url)
        try {
            // createService may return null, in which case response is null and the error branch
            // runs.
            val response = requestApi?.requestForPkiToken(headers, bodyMap)
            if (response?.isSuccessful == true) {
                val converter = inject<HiVisionPkiTokenResultConverter>().value
                val result = response.body()
                // The resolved host goes to the converter along with the body, which may be null.
                return converter.convertCloudResultToDeviceResult(result, host)
            }
            Logger.error(TAG, "requestForPkiToken fail: ${response?.code()}, ${response?.message()}")
            return PkiTokenResult()
        } catch (exception: IOException) {
            Logger.error(TAG, "requestForPkiToken IOException: ${exception.message}")
            return PkiTokenResult()
        } catch (exception: Exception) {
            Logger.error(TAG, "requestForPkiToken Exception")
            return PkiTokenResult()
        }
    }

    /**
     * Device info is filled first, so the category and certs keys overwrite any same-named entries
     * it added.
     */
    private fun getBodyMap(info: PkiRequestInfo): Map<String, String> {
        val map = HashMap<String, String>()
        OsInfoUtil.fillDeviceInfo(map)
        map[KEY_CATEGORY] = PKI_CATEGORY
        map[KEY_CERTS] = info.certs
        return map
    }
}
