/*
 * Queries the device list by plugging a Retrofit call into the inherited CloudRequestPkiWrapper
 * flow. The overrides supply that call, a token-expiry check, a log tag and a header key.
 * requestAllDeviceList runs the flow synchronously and reports the outcome through a callback.
 */
package com.huawei.hitouch.datacloud

import com.huawei.hitouch.casedeviceprojection.beans.HiTouchCloudDeviceListResultBean
import com.huawei.hitouch.hitouchcommon.common.constants.ServerConstants
import com.huawei.hitouch.hitouchcommon.common.util.ReaderCallback
import com.huawei.hitouch.pkimodule.business.CloudRequestPkiWrapper
import com.huawei.scanner.network.retrofit.RetrofitServiceFactory
import okhttp3.RequestBody
import retrofit2.Response

/**
 * CloudDeviceRequestWrapper
 * 查询设备信息
 */
class CloudDeviceRequestWrapper :
    CloudRequestPkiWrapper<HiTouchCloudDeviceListResultBean, RequestBody>() {

    override suspend fun requestForCloudResult(headers: Map<String, String>, requestBody: RequestBody?)
        : Response<HiTouchCloudDeviceListResultBean> {
        // A new service is created on each call against the configured base URL. A null body fails
        // at once with IllegalArgumentException from requireNotNull.
        return RetrofitServiceFactory.createService(CloudDeviceApi::class.java, ServerConstants.getBaseUrl())
            .getCloudDeviceList(headers, requireNotNull(requestBody))
    }

    override fun isTokenExpired(result: HiTouchCloudDeviceListResultBean?): Boolean {
        // A null result counts as not expired.
        return result?.isTokenExpired() == true
    }

    override val tag: String = "CloudDeviceRequestWrapper"

    /**
     * Request All device list
     *
     * @param requestBody request body
     * @param readerCallback reader callback
     */
    fun requestAllDeviceList(
        requestBody: RequestBody,
        readerCallback: ReaderCallback<HiTouchCloudDeviceListResultBean>
    ) {
        // This blocks the calling thread. Exactly one callback method is then invoked, on that
        // same thread. A null result is reported as an error carrying the inherited responseMsg.
        val deviceResult = syncRequestForCloudResultWithPki(requestBody)
        if (deviceResult != null) {
            readerCallback.onSuccess(deviceResult)
        } else {
            readerCallback.onError(Throwable(responseMsg))
        }
    }

    override val requestHeadKey: String = "hitouch_head"
}
