/*
 * Sends the OCR photo upload as a subclass of HwCloudRequestPkiWrapper. ocrPostPhotoRequest calls
 * the base syncRequestForCloudResultWithPki with the parameter map. The overrides supply the tag,
 * the header key name, the token-expiry check and the HTTP call itself.
 */
package com.huawei.scanner.photoreporter.ocr

import com.huawei.base.log.Logger
import com.huawei.hitouch.pkimodule.business.HwCloudRequestPkiWrapper
import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy
import com.huawei.hms.network.httpclient.Response
import com.huawei.scanner.network.NetworkApi

/**
 * OcrPhotoRequestWrapper
 *
 * @constructor 图片上报网络请求
 */
class OcrPhotoRequestWrapper : HwCloudRequestPkiWrapper<OcrPhotoReportResultBean, Map<String, Any>>() {
    override fun getTag(): String {
        return TAG
    }

    override fun isTokenExpired(result: OcrPhotoReportResultBean): Boolean {
        return result.isTokenExpired()
    }

    fun ocrPostPhotoRequest(requestParam: Map<String, Any>): OcrPhotoReportResultBean {
        // A null result from the base call is replaced by a bean built from two empty strings, so
        // the caller never receives null. The base class's responseMsg is logged first.
        return syncRequestForCloudResultWithPki(requestParam) ?: run {
            Logger.logInfo(TAG, "fail msg: $responseMsg")
            OcrPhotoReportResultBean("", "")
        }
    }

    override suspend fun requestForCloudResult(
        header: Map<String, String>,
        requestParam: Map<String, Any>,
    ): Response<OcrPhotoReportResultBean>? {
        val huaShanCloudHost = HostFetchProxy.getHuaShanCloudHost("{root}/{path}")
        return NetworkApi.createService(
            OcrPhotoReportHttpApi::class.java,
            SERVER_PREFIX_URL + huaShanCloudHost + CHINA_OCR_URL
        )?.ocrPostService(IMAGES, SAVE, header, requestParam)
            ?.execute()
    }

    override fun getRequestHeadKey(): String {
        return "huashan_head"
    }

    companion object {
        private const val TAG = "OcrPhotoRequestWrapper"

        private const val SERVER_PREFIX_URL = "https://"

        private const val CHINA_OCR_URL = "/datahub/api/v2/"

        private const val IMAGES = "images"

        private const val SAVE = "save"
    }
}
