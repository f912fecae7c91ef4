/*
 * Sends a successfully scanned code value to a cloud report endpoint, wrapped in an RxJava
 * Flowable. reportResultReq first builds a JSON body from device data, app data and fixed product
 * data, and refreshes the shared service in BaseNetworkApi. It then flatMaps into
 * reportResultReqApi, which makes the call synchronously with appId and device UUID headers.
 * Nothing runs until the Flowable is subscribed, and the network call runs on the subscribing
 * thread unless a scheduler is applied.
 */
package com.huawei.scanner.qrcodemodule.cloudserver.httpconnect

import com.google.gson.Gson
import com.huawei.base.log.Logger
import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy
import com.huawei.hms.network.base.common.MediaType
import com.huawei.hms.network.base.common.RequestBodyProviders
import com.huawei.hms.network.httpclient.RequestBody
import com.huawei.hms.network.httpclient.Response
import com.huawei.hms.network.httpclient.Submit
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.qrcodemodule.cloudserver.bean.request.DeviceInfo
import com.huawei.scanner.qrcodemodule.cloudserver.bean.request.ReportResultReq
import com.huawei.scanner.qrcodemodule.cloudserver.bean.response.ResultReportResp
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.functions.Function

/**
 * 成功识别的码值上报
 *
 */
class QrCodeValueReport : BaseNetworkApi() {

    /**
     * Fixed request constants, so every report uses the same format, entry name and versions.
     */
    companion object {
        private const val TAG = "QrCodeValueReport"
        private const val SERVER_POSTFIX_URL: String = "/barcode/v2/"
        private const val SERVER_REPORT_RESULT: String = "result"
        private const val APP_ID: String = "YOUR_APP_ID"
        private const val SERVER_INIT_VERSION: String = "V1"
        private const val PRODUCT_NAME: String = "hivision"
        private const val FORMAT_CODE: Int = 256
        private const val DEFAULT_LENGTH = 2
    }

    override fun getHostname(): String? {
        // The host is looked up with the full path /barcode/v2/result, while the service base URL
        // uses only /barcode/v2/.
        return HostFetchProxy.getHiVisionCloudHost(SERVER_POSTFIX_URL + SERVER_REPORT_RESULT)
    }

    private fun getHeadMap(): HashMap<String, String> {
        // The capacity of 2 matches the two headers added below.
        val headMap: HashMap<String, String> = HashMap(DEFAULT_LENGTH)
        headMap.put("appId", APP_ID)
        val apkUuid: String = OsInfoUtil.getDeviceUuid()
        headMap["apkUuid"] = apkUuid
        return headMap
    }

    private fun reportResult(codeValue: String?): RequestBody {
        val req: ReportResultReq = ReportResultReq()
        // The device UUID is also used as the transaction ID, the same value that is sent in the
        // apkUuid header.
        req.transactionID = OsInfoUtil.getDeviceUuid()
        req.version = SERVER_INIT_VERSION
        req.format = FORMAT_CODE
        req.entryName = PRODUCT_NAME
        req.codeValue = codeValue
        req.result = 0
        req.entryType = 1
        req.intentId = PRODUCT_NAME
        val deviceInfos: DeviceInfo = DeviceInfo()
        deviceInfos.terminalType = OsInfoUtil.getDeviceModel()
        deviceInfos.marketingName = "CN"
        deviceInfos.terminalBrand = ProductUtils.themeName
        deviceInfos.androidVersion = OsInfoUtil.getAndroidVersion()
        deviceInfos.emuiVersion = OsInfoUtil.getEmuiVersion()
        req.deviceInfo = deviceInfos
        req.lang = OsInfoUtil.getLanguage2()
        req.appPkgName = OsInfoUtil.getPackageName(BaseAppUtil.getAppContext())
        req.appVersion = OsInfoUtil.getAppVersion()
        req.sdkVersion = SERVER_INIT_VERSION
        req.serviceVersion = SERVER_INIT_VERSION
        req.hmsCoreAppId = PRODUCT_NAME
        // Gson leaves out null fields by default, so a null codeValue is simply missing from the
        // JSON.
        val requestJson: String = Gson().toJson(req)
        return RequestBodyProviders.create(MediaType.parse("application/json; charset=utf-8"), requestJson)
    }

    private fun reportResultReqApi(rootPath: String, requestBody: RequestBody,
                                   httpApi: CodeCloudRepApi?): Flowable<ResultReportResp> {
        Logger.info(TAG, "reportQrcodeValueApi start request hwServer")
        // A null at any step (no service, no call or no body) produces an empty ResultReportResp
        // rather than an error. Exceptions thrown by execute are passed to onError by
        // Flowable.create.
        return Flowable.create<ResultReportResp>({ emitter: FlowableEmitter<ResultReportResp> ->
            val calendarEventResult: Submit<ResultReportResp>? = httpApi?.reportQrcodeValueApi(rootPath,
                    getHeadMap(), requestBody)
            // execute blocks the subscribing thread until the server answers.
            val response: Response<ResultReportResp>? = calendarEventResult?.execute()
            val body: ResultReportResp? = response?.getBody()
            emitter.onNext(body ?: ResultReportResp())
            emitter.onComplete()
        }, BackpressureStrategy.BUFFER)
    }

    /**
     * 上报识别成功的结果
     *
     */
    fun reportResultReq(codeValue: String?): Flowable<ResultReportResp> {
        Logger.info(TAG, "reportQrcodeValueApi")
        // Building the body inside create delays every device lookup until subscription, and each
        // subscriber gets its own body.
        return Flowable.create<RequestBody>({ emitter: FlowableEmitter<RequestBody> ->
            val requestBody: RequestBody = reportResult(codeValue)
            // This must run before the flatMap below reads sHttpApi, so that the request goes to
            // the freshly refreshed service.
            createNetWorkApi(SERVER_POSTFIX_URL)
            emitter.onNext(requestBody)
            emitter.onComplete()
        }, BackpressureStrategy.BUFFER).flatMap(Function<RequestBody, Flowable<ResultReportResp>> { requestBody ->
            reportResultReqApi(SERVER_REPORT_RESULT, requestBody, sHttpApi)
        })
    }
}
