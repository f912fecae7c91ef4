/*
 * Turns a bitmap into a handwriting-removal cloud request and returns the parsed reply.
 * requestAiEraser is the public entry point. It compresses the image, then buildRequestBean wraps
 * the Base64 bytes with device, OS and locale details. It then hands the bean to the inherited
 * requestForCloudResultWithPki. requestForCloudResult is the override that performs the actual
 * POST, and the other overrides give the base class its log tag, header key and token-expiry
 * check. No state is kept between calls; every request gets a fresh service and a fresh request
 * id.
 */
package com.huawei.scanner.paperrestore.network

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Base64
import com.huawei.base.log.Logger
import com.huawei.hitouch.pkimodule.business.HwCloudRequestPkiWrapper
import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy
import com.huawei.hms.network.httpclient.Response
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.ImageUtils
import com.huawei.scanner.commonutil.DeviceIdUtil
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.network.NetworkApi
import org.koin.core.component.KoinComponent
import java.util.Calendar
import java.util.Locale
import java.util.UUID

/**
 * 消除手写笔迹 云侧请求封装
 *
 */
class AiPaperRequestWrapper : HwCloudRequestPkiWrapper<ResponseBean, AiPaperRequestBean>(), KoinComponent {

    override fun getTag(): String {
        return "RequestWrapper"
    }

    override fun getRequestHeadKey(): String {
        return "hivision_head"
    }

    /**
     * Every response is reported as not expired, so this wrapper never classifies a result as a
     * stale token.
     */
    override fun isTokenExpired(result: ResponseBean) = false

    override suspend fun requestForCloudResult(
        headMap: Map<String, String>,
        body: AiPaperRequestBean
    ): Response<ResponseBean>? {
        // The base URL is rebuilt on every call from the fetched host. The same path string is
        // also used in the @POST annotation of RemovalHandwriteApi.
        val host = HostFetchProxy.getHiAiCloudHost("/hiai/api/cv/v1/removalhandwrite")
        val requestService =
            NetworkApi.createService(
                RemovalHandwriteApi::class.java, "https://$host"
            )
        // Returns null when createService gives no service. Otherwise it runs the Submit
        // synchronously and returns its Response.
        return requestService?.requestRemoval(headMap, body)?.execute()
    }

    private fun compressBitmap(data: Bitmap): ByteArray {
        val startTime = System.currentTimeMillis()
        // The fixed arguments 1536 and 75 go straight to ImageUtils. The returned bytes, not the
        // bitmap, are what get Base64-encoded into the request.
        val resizedBitmap = ImageUtils.compressToMaxSize(data, 1536, 75)
        Logger.logInfo("RequestWrapper", "resizeFixedPixel time:${System.currentTimeMillis() - startTime}")
        return resizedBitmap
    }

    private fun buildRequestBean(resizedByteArray: ByteArray): AiPaperRequestBean {
        val context: Context = BaseAppUtil.getContext()
        // TextUtils.isEmpty is true for both null and "", so either case falls back to
        // OsInfoUtil.getSn() as the device id.
        val sn = DeviceIdUtil.getDeviceIdIfAllowed(context).let {
            if (TextUtils.isEmpty(it)) {
                OsInfoUtil.getSn()
            } else {
                it
            }
        }
        // A new random UUID per request lets a reply's requestId be matched to this call in the
        // debug log.
        val requestId = UUID.randomUUID().toString()
        Logger.logDebug("RequestWrapper", "AiPaperRequestBean requestId:$requestId")
        return AiPaperRequestBean(
            requestId = requestId,
            callingUid = "Hivision",
            deviceId = sn,
            osType = OsInfoUtil.getOsType(),
            osVer = OsInfoUtil.getOsVersion(),
            deviceName = OsInfoUtil.getDeviceModel(),
            emuiVer = OsInfoUtil.getEmuiVersion(),
            romVer = OsInfoUtil.getRomVersion(),
            appVer = OsInfoUtil.getAppVersion(),
            timeZone = OsInfoUtil.getTimeZoneName(),
            time = OsInfoUtil.getTimestamp(),
            language = Locale.getDefault().language,
            image = Base64.encodeToString(resizedByteArray, Base64.NO_WRAP),
        )
    }

    /**
     * 请求AI消除接口
     *
     * @param mCurrentBitmap 入参待处理图片
     * @return 接口回包
     */
    suspend fun requestAiEraser(mCurrentBitmap: Bitmap): ResponseBean? {
        val calendarStart = Calendar.getInstance()
        // The start time is taken before compression, so the first logged duration covers both
        // compressing and building the bean.
        val startMs = calendarStart.timeInMillis

        /** step1: 图片转Byte **/
        val resizedByteArray = compressBitmap(mCurrentBitmap)
        val aiBeenTempBean = buildRequestBean(resizedByteArray)

        /** step2: 进行网络请求 **/
        val calendarRequestStart = Calendar.getInstance()
        Logger.logInfo(
            "RequestWrapper",
            "aiEraserBitmap bitmap to request body:${calendarRequestStart.timeInMillis - startMs}ms"
        )
        // Everything after bean construction, including any PKI handling in the base class,
        // happens inside this suspend call. The second logged duration measures only this step.
        val requestResult = requestForCloudResultWithPki(aiBeenTempBean)
        val calendarRequestEnd = Calendar.getInstance()
        Logger.logInfo(
            "RequestWrapper",
            "aiEraserBitmap do http request:${calendarRequestEnd.timeInMillis - calendarRequestStart.timeInMillis}ms"
        )
        return requestResult
    }

}
