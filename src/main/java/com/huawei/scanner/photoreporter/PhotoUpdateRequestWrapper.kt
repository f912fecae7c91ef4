/*
 * Sends a photo-update request through the base class's syncRequestForCloudResultWithPki. This
 * class supplies the HTTP call, the token-expiry check, the log tag and the header key. It differs
 * from the delete wrapper in caching the created service and in posting to userData/update. A null
 * result becomes a bean of empty strings.
 */
package com.huawei.scanner.photoreporter

import com.huawei.base.log.Logger
import com.huawei.hitouch.pkimodule.business.HwCloudRequestPkiWrapper
import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy
import com.huawei.hms.network.httpclient.Response
import com.huawei.scanner.network.NetworkApi

class PhotoUpdateRequestWrapper : HwCloudRequestPkiWrapper<HwPhotoResponseResultBean, Map<String, Any?>>() {
    companion object {
        private const val TAG = "PhotoUpdateRequestWrapper"
        private const val SERVER_PREFIX_URL = "https://"
        private const val CHINA_SERVER_POSTFIX_URL = "/hivision/api/domesticv1/"
        private const val USER_DATA = "userData"
        private const val UPDATE = "update"
    }

    /**
     * Cached service, created on first use.
     */
    private var updateApi : PhotoUpdateHttpApi? = null
    /**
     * Creates the service only on the first call; later serverUrl values are ignored, so a host
     * change after the first request does not reach this instance.
     */
    private fun getPhotoUpdateHttpApi(serverUrl: String): PhotoUpdateHttpApi? {
        if (updateApi == null) {
            updateApi = NetworkApi.createService(PhotoUpdateHttpApi::class.java, serverUrl)
        }
        return updateApi
    }

    fun postPhotoUpdateRequest(requestParam: Map<String, Any?>): HwPhotoResponseResultBean {
        val requestResultBean : HwPhotoResponseResultBean? = syncRequestForCloudResultWithPki(requestParam)
        if (requestResultBean == null) {
            Logger.logInfo(TAG, "fail msg: $responseMsg")
        }
        // On failure the caller gets a bean of four empty strings rather than null, after
        // responseMsg is logged.
        return requestResultBean ?: HwPhotoResponseResultBean("", "", "", "")
    }

    override fun isTokenExpired(result: HwPhotoResponseResultBean): Boolean {
        return result.isTokenExpired()
    }

    override suspend fun requestForCloudResult(header: Map<String, String>, bodyParams: Map<String, Any?>):
            Response<HwPhotoResponseResultBean>? {
        val hostUrl = HostFetchProxy.getHiVisionCloudHost(PhotoUpdateHttpApi.PATH)
        val serverUrl = StringBuilder(SERVER_PREFIX_URL).append(hostUrl).append(CHINA_SERVER_POSTFIX_URL).toString()
        val photoUpdateHttpApi = getPhotoUpdateHttpApi(serverUrl)
        photoUpdateHttpApi?.run {
            // The cast lets the nullable-valued map pass as the non-null map type the API
            // declares.
            return postUpdateService(USER_DATA, UPDATE, header, bodyParams as MutableMap<String, Any>)?.execute()
        }
        // Reached only when no service could be created.
        return null
    }

    override fun getTag(): String {
        return TAG
    }

    override fun getRequestHeadKey(): String {
        return "hivision_head"
    }

}
