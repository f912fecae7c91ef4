/*
 * Uploads a photo to a cloud table-extraction service and returns the parsed
 * ExcelExtractResponseBean. extractTable compresses the bitmap to width 682 and Base64-encodes it.
 * buildRequestJson places it in a JSON body with device and OS fields, which goes to the inherited
 * requestForCloudResultWithPki. The override requestForCloudResult does the HTTP POST against the
 * resolved host, and isTokenExpired reports token errors from the response. The whole request is
 * bounded by a 10-second timeout.
 */
package com.huawei.scanner.exceloffice.model

import android.graphics.Bitmap
import android.util.Base64
import com.huawei.base.log.Logger
import com.huawei.hitouch.pkimodule.business.HwCloudRequestPkiWrapper
import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy
import com.huawei.hms.network.base.common.MediaType
import com.huawei.hms.network.base.common.RequestBodyProviders
import com.huawei.hms.network.httpclient.RequestBody
import com.huawei.hms.network.httpclient.Response
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.ImageUtils
import com.huawei.scanner.commonutil.DeviceIdUtil
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.exceloffice.bean.ExcelExtractResponseBean
import com.huawei.scanner.network.NetworkApi
import kotlinx.coroutines.withTimeout
import org.json.JSONObject

/**
 * Image upload api wrapper
 *
 */
class ExcelImageUploadApiWrapper :
        HwCloudRequestPkiWrapper<ExcelExtractResponseBean, RequestBody>() {
    companion object {
        private const val TAG = "ExcelImageUploadApiWrapper"

        private const val EXCEL_EXTRACT_OCR_REQUEST_HEAD = "hivision_head"

        private const val EXTRA_DOC_TYPE = "all"

        private const val EXCEL_EXTRACT_TYPE = "tableExtract"

        private const val EXCEL_EXTRACT_PHOTO_WIDTH = 682

        private const val REQUEST_BODY_MEDIA_TYPE = "application/json; charset=utf-8"

        private const val EXCEL_EXTRACT_URL = "/hivision/api/ability/tableExtract"

        private const val HTTPS_PREFIX = "https://"
    }

    /**
     * Builds the JSON payload string; photo must already be Base64 text, because it is stored
     * unchanged under the "photo" key.
     */
    private fun buildRequestJson(photo: String): String {
        val json = JSONObject()
        val context = BaseAppUtil.getAppContext()

        val androidId = DeviceIdUtil.getDeviceIdIfAllowed(context)
        // 如果androidId为空，则使用SN码
        val deviceIdToUse = if (androidId.isBlank()) OsInfoUtil.getSn() else androidId

        // traceId uses DeviceIdUtil.getDeviceId() directly, so it does not depend on whether
        // Android ID or SN was chosen for deviceId.
        json.put("traceId", OsInfoUtil.buildTraceId(DeviceIdUtil.getDeviceId()))
        json.put("deviceId", deviceIdToUse)
        json.put("osType", OsInfoUtil.getOsType())
        json.put("osVer", OsInfoUtil.getOsVersion())
        json.put("timeZone", OsInfoUtil.getTimeZoneName())
        json.put("time", OsInfoUtil.getTimestamp())
        json.put("deviceName", OsInfoUtil.getDeviceModel())
        json.put("emuiVer", OsInfoUtil.getEmuiVersion())
        json.put("romVer", OsInfoUtil.getRomVersion())
        json.put("appVer", OsInfoUtil.getAppVersion())
        json.put("docType", EXTRA_DOC_TYPE)
        json.put("category", EXCEL_EXTRACT_TYPE)
        json.put("language", OsInfoUtil.getLanguage2())
        json.put("photo", photo)
        return json.toString()
    }

    override fun getTag(): String {
        return TAG
    }

    /**
     * A response counts as token-expired exactly when its own isResultTokenError() returns true.
     */
    override fun isTokenExpired(result: ExcelExtractResponseBean): Boolean {
        return result.isResultTokenError()
    }

    /**
     * If the work runs past 10000 ms, withTimeout throws TimeoutCancellationException rather than
     * returning null; null comes back only when the inherited request call yields null.
     */
    suspend fun extractTable(photo: Bitmap): ExcelExtractResponseBean? {
        return withTimeout(10000) {
            Logger.i(TAG, "request begin")
            val startTime = System.currentTimeMillis()
            val commpressImgArray = ImageUtils.compressBitmapForUpload(photo, EXCEL_EXTRACT_PHOTO_WIDTH)
            // NO_WRAP keeps the Base64 text free of line breaks, so it fits in a single JSON
            // string value.
            val photoBase64 = Base64.encodeToString(commpressImgArray, Base64.NO_WRAP)
            val requestJson = buildRequestJson(photoBase64)
            val requestBody = RequestBodyProviders.create(MediaType.parse(REQUEST_BODY_MEDIA_TYPE), requestJson)
            val result = requestForCloudResultWithPki(requestBody)
            // Runs only when the request completes; a timeout or a thrown exception skips this
            // log.
            Logger.i(TAG, "request end, used ${System.currentTimeMillis() - startTime}")
            return@withTimeout result
        }
    }

    override fun getRequestHeadKey(): String {
        return EXCEL_EXTRACT_OCR_REQUEST_HEAD
    }

    override suspend fun requestForCloudResult(
            header: Map<String, String>,
            request: RequestBody
    ): Response<ExcelExtractResponseBean>? {
        val url = HostFetchProxy.getHiVisionCloudHost(EXCEL_EXTRACT_URL)
        val excelTableService = NetworkApi.createService(ExcelTableService::class.java, HTTPS_PREFIX + url)
        // Returns null if the service could not be created; execute() is a blocking call made
        // inside this suspend function.
        return excelTableService?.postTableExtract(header, request)?.execute()
    }
}
