/*
 * Builds and sends the tracking-number query through the HwCloudRequestPkiWrapper base class.
 * queryExpressInfo assembles a body of device info plus category and tracking number, then hands
 * it to the base's syncRequestForCloudResultWithPki. The overrides here supply what the base asks
 * for: a head key, an operation report type and result code, the HTTP call itself, and a test for
 * expired-token responses.
 */
package com.huawei.scanner.qrcodemodule.express.request

import app.cloud.photo.DeviceInfoBuilder
import com.huawei.base.log.Logger
import com.huawei.scanner.qrcodemodule.codeexpress.bean.ExpressInfoResponse
import com.huawei.hitouch.pkimodule.business.HwCloudRequestPkiWrapper
import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy
import com.huawei.hms.network.httpclient.Response
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.network.NetworkApi
import org.koin.core.component.KoinComponent

class ExpressInfoQueryRequest : HwCloudRequestPkiWrapper<ExpressInfoResponse, Map<String, Any>>(), KoinComponent {
    companion object {
        private const val TAG = "CodeExpressInfoQueryRequest"
        /**
         * isTokenExpired treats these two response codes as an expired token.
         */
        private const val CODE_TOKEN_ERROR_ACCOUNT = "0000000015"
        private const val CODE_TOKEN_ERROR_UNREGISTER = "0000000025"
        private const val HEAD = "hivision_head"
        private const val CATEGORY = "category"
        private const val EXPRESS_INFO_QUERY_NAME = "expressInfoQuery"
        private const val EXPRESS_TRACKING_NO = "trackingNo"
        private const val OPERATION_REPORT_QR_CODE_EXPRESS = "qr_code_express"
        private const val REQUEST_ROOT_EXPRESS_SERVICE = "/hivision/api/domesticv2/"
        private const val URL_HTTPS = "https://"
        private const val EXPRESS_INFO_REQUEST_ROOT = "expressInfo"
        private const val EXPRESS_INFO_REQUEST_PATH = "query"
    }

    /**
     * Starts from the device-info map and adds two fixed-key entries. If that map already holds
     * category or trackingNo, those values are overwritten.
     */
    private fun buildQueryBody(trackingNo: String): HashMap<String, Any> {
        val queryList: HashMap<String, Any> = DeviceInfoBuilder.buildDeviceInfo(OsInfoUtil.getDeviceUuid())
        queryList[CATEGORY] = EXPRESS_INFO_QUERY_NAME
        queryList[EXPRESS_TRACKING_NO] = trackingNo
        return queryList
    }

    override fun getTag(): String {
        return "CodeExpressInfoQueryRequest"
    }

    override fun getRequestHeadKey(): String {
        return HEAD
    }

    override fun getOperationReportType(): String {
        return OPERATION_REPORT_QR_CODE_EXPRESS
    }

    /**
     * A null response code is reported as an empty string.
     */
    override fun getReportResultCode(result: ExpressInfoResponse): String {
        return result.code ?: ""
    }

    override suspend fun requestForCloudResult(headerMap: Map<String, String>,
                                                body: Map<String, Any>): Response<ExpressInfoResponse>? {
        val host = HostFetchProxy.getHiVisionCloudHost(REQUEST_ROOT_EXPRESS_SERVICE)
        return NetworkApi.createService(ExpressInfoApi::class.java,
                "${URL_HTTPS}$host$REQUEST_ROOT_EXPRESS_SERVICE")
                ?.postQuery(EXPRESS_INFO_REQUEST_ROOT, EXPRESS_INFO_REQUEST_PATH, headerMap, body)
                ?.execute()
    }

    /**
     * A null code matches neither constant, so a response without a code never counts as expired.
     */
    override fun isTokenExpired(result: ExpressInfoResponse): Boolean {
        return result.code == CODE_TOKEN_ERROR_ACCOUNT || result.code == CODE_TOKEN_ERROR_UNREGISTER
    }

    fun queryExpressInfo(trackingNumber: String): ExpressInfoResponse? {
        Logger.i(TAG, "queryExpressInfo")
        val body = buildQueryBody(trackingNumber)
        return syncRequestForCloudResultWithPki(body)
    }

}
