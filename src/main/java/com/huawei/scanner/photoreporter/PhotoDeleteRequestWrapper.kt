/*
 * Sends a photo-deletion request through the base class's syncRequestForCloudResultWithPki. This
 * class supplies the HTTP call, the token-expiry check, the log tag and the header key. A null
 * result becomes a bean of empty strings.
 */
package com.huawei.scanner.photoreporter

import com.huawei.base.log.Logger
import com.huawei.hitouch.pkimodule.business.HwCloudRequestPkiWrapper
import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy
import com.huawei.hms.network.httpclient.Response
import com.huawei.scanner.network.NetworkApi

class PhotoDeleteRequestWrapper : HwCloudRequestPkiWrapper<HwPhotoResponseResultBean, Map<String, Any?>>() {
    companion object {
        private const val TAG = "PhotoDeleteRequestWrapper"
        private const val SERVER_PREFIX_URL = "https://"
        private const val CHINA_SERVER_POSTFIX_URL = "/hivision/api/domesticv1/"
        private const val USER_DATA = "userData"
        private const val DELETE = "delete"
    }

    fun postPhotoDeleteRequest(requestParam: Map<String, Any?>): HwPhotoResponseResultBean {
        val requestResultBean : HwPhotoResponseResultBean? = syncRequestForCloudResultWithPki(requestParam)
        if (requestResultBean == null) {
            Logger.logInfo(TAG, "fail msg: $responseMsg")
        }
        // A null result is logged with responseMsg and replaced by four empty strings, so callers
        // never receive null and should inspect code.
        return requestResultBean ?: HwPhotoResponseResultBean("", "", "", "")
    }

    override fun isTokenExpired(result: HwPhotoResponseResultBean): Boolean {
        return result.isTokenExpired()
    }

    override suspend fun requestForCloudResult(header: Map<String, String>, bodyParams: Map<String, Any?>):
            Response<HwPhotoResponseResultBean>? {
        val hostUrl = HostFetchProxy.getHiVisionCloudHost(PhotoDeleteHttpApi.PATH)
        val serverUrl = StringBuilder(SERVER_PREFIX_URL).append(hostUrl).append(CHINA_SERVER_POSTFIX_URL).toString()
        // A new service is created on every call, unlike the update wrapper, which caches it.
        val photoDeleteHttpApi = NetworkApi.createService(PhotoDeleteHttpApi::class.java, serverUrl)
        photoDeleteHttpApi?.run {
            // The cast lets the nullable-valued map pass as the non-null map type the API
            // declares.
            return postDeleteService(USER_DATA, DELETE, header, bodyParams as MutableMap<String, Any>)?.execute()
        }
        // Reached only when the service could not be created.
        return null
    }

    override fun getTag(): String {
        return TAG
    }

    override fun getRequestHeadKey(): String {
        return "hivision_head"
    }
}
