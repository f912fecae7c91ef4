/*
 * Captures the current screen, shrinks it if its long side is too large, and then runs page
 * detection and code scanning in parallel on the IO dispatcher, merging both into one response
 * bean. Page detection asks the cloud first, with an 8-second limit. It falls back to the local
 * engine, with a 4-second limit, when the cloud gives no answer or any status code differs from
 * ABILITY_SPECIFIC_SUCCESS_CODE. The merged bean is turned into a HiAiOcrResult using the original
 * screen size and the resize scale, and then timing and success or failure data are reported.
 * Per-request state lives in mutable fields that requestHiTouchPageDetectionResult resets at its
 * start and later steps read, so two concurrent requests on one instance would share them.
 */
package com.huawei.hitouch.ocrmodule.request

import android.graphics.Bitmap
import com.huawei.base.log.Logger
import com.huawei.hitouch.hitouchcommon.common.bigdatareporter.HiTouchCommonReportToBigData
import com.huawei.hitouch.ocrmodule.OcrBigDataUtil
import com.huawei.hitouch.ocrmodule.PageDetectionCloudRequestWrapper
import com.huawei.hitouch.ocrmodule.base.BitmapCapture
import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult
import com.huawei.hitouch.ocrmodule.base.result.OcrResult
import com.huawei.hitouch.ocrmodule.bean.PageDetectionCloudResponseBean
import com.huawei.hitouch.ocrmodule.localdetect.PageDetectLocalEngine
import com.huawei.hitouch.ocrmodule.reporter.OcrOpsReporter
import com.huawei.hitouch.ocrmodule.result.PageDetectionCloudResultConverter
import com.huawei.plugin.performance.PerformanceReporter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.codescan.CodeScanEngine
import com.huawei.scanner.codescan.options.CodeOptions
import com.huawei.scanner.codescan.options.FilterOptions
import com.huawei.scanner.codescanmodule.entities.CodeScanInfo
import com.huawei.scanner.codescanmodule.utils.CodeScanResult
import com.huawei.scanner.commonutil.MathKt
import com.huawei.scanner.commonutil.NetworkUtil2 as NetworkUtil
import com.huawei.scanner.reporting.OpsReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class PageDetectionCloudRequest : PageDetectionRequest, KoinComponent {
    companion object {
        private const val TAG = "PageDetectionCloudRequest"

        /**
         * Long-side limit used when BitmapUtil says no extra black-area cropping is needed; the
         * other limit, 2000, applies when it is needed.
         */
        private const val MAX_LENGTH_FOR_SMALL_BITMAP = 2600

        private const val MAX_LENGTH_FOR_LARGE_BITMAP = 2000

        private const val DEFAULT_QUALITY = 100

        /**
         * Cloud and local limits are applied one after the other, so page detection alone can take
         * up to about 12 seconds before the code-scan result is merged.
         */
        private const val CLOUD_REQUEST_TIMEOUT = 8000L

        private const val LOCAL_REQUEST_TIMEOUT = 4000L

        /**
         * Used for the top-level cloud code and for the OCR and ROI status codes; only an exact
         * string match counts as success.
         */
        const val ABILITY_SPECIFIC_SUCCESS_CODE = "0000000000"
    }

    private val ocrOpsReporter by inject<OcrOpsReporter>()

    private val pageDetectionCloudRequestWrapper by inject<PageDetectionCloudRequestWrapper>()

    private val localEngine by inject<PageDetectLocalEngine> {
        parametersOf(BaseAppUtil.getAppContext())
    }

    /**
     * Ratio of the original long side to the resized long side; stays 1 when no resize happens,
     * and is passed to the result converter.
     */
    private var scale: Float = 1f

    private var backgroundMaxHeight = 0

    /**
     * Set from the captured bitmap before resizing; resizeBitmapIfNeeded reads these fields rather
     * than the bitmap's own size, so they must be assigned first.
     */
    var currentBitmapWidth = 0

    var currentBitmapHeight = 0

    /**
     * True when the local engine was consulted for this request, whether or not it succeeded; it
     * is passed to the converter and to the detail report.
     */
    private var isPageDetectResultFromLocal = false

    /**
     * Reset at the start of each request and set to true by the local path on a non-success status
     * or a null local result.
     */
    private var isLocalRequestError = false

    private suspend fun getBitmap(): Bitmap? = withContext(Dispatchers.IO) {
        inject<BitmapCapture>().value.getCapturedScreen()
    }

    /**
     * Builds the failure payload from the wrapper's last trace id, response code and message. When
     * there is no network, the message is replaced, so any local status text written at 182 is not
     * sent.
     */
    private fun getFailReportContent(costTime: Long): JSONObject {
        val failReportContent = JSONObject()
        failReportContent.put("time", costTime.toInt())
        failReportContent.put("trace_Id", pageDetectionCloudRequestWrapper.traceId)
        failReportContent.put("code", pageDetectionCloudRequestWrapper.responseCode.toString())
        failReportContent.put("msg", if (NetworkUtil.isNetworkConnected()) {
            pageDetectionCloudRequestWrapper.responseMsg
        } else {
            "network not connect"
        })
        return failReportContent
    }

    override suspend fun initLocalResource() {
        localEngine.initLocalResource()
    }

    /**
     * Both async blocks run concurrently in the IO scope, and awaitAll waits for both; if either
     * throws, the whole call fails.
     */
    private suspend fun getPageDetectionCloudResponse(
        bitmap: Bitmap?,
        width: Int,
        height: Int
    ): PageDetectionCloudResponseBean {
        return withContext(Dispatchers.IO) {
            val pageDetectResultDeferred = async {
                getPageDetectResult(bitmap, width, height)
            }
            val qrCodeResultDeferred = async {
                getQrcodeEngineResult(bitmap)
            }

            val results = listOf(pageDetectResultDeferred, qrCodeResultDeferred).awaitAll()
            val converter = AssembleDataHelper()
            // The casts hold because getPageDetectResult never returns null (it substitutes an
            // empty bean) and getQrcodeEngineResult returns a CodeScanResult on every path.
            converter.assembleDate(
                results[0] as PageDetectionCloudResponseBean,
                results[1] as CodeScanResult, width, height
            )
        }
    }

    /**
     * Returns the cloud result when it is fully successful; otherwise it returns the local result,
     * or an all-null bean so that callers always get a value.
     */
    internal suspend fun getPageDetectResult(bitmap: Bitmap?, width: Int, height: Int): PageDetectionCloudResponseBean? {
        Logger.logInfo(TAG, "getPageDetectResult")
        var cloudResult = getPageDetectResultFromCloud(bitmap, width, height)
        if (!isNeedToRequestLocalDetect(cloudResult)) {
            isPageDetectResultFromLocal = false
        } else {
            isPageDetectResultFromLocal = true
            cloudResult = getPageDetectResultFromLocal(cloudResult, bitmap)
        }

        if (cloudResult == null) {
            cloudResult = PageDetectionCloudResponseBean(null, null, null, null, null)
            Logger.logInfo(TAG, "getPageDetectResult result is null")
        }
        return cloudResult
    }

    private fun isNeedToRequestLocalDetect(cloudResult: PageDetectionCloudResponseBean?): Boolean {
        // A null cloudResult (timeout or no response) also lands here, because its code reads as
        // null.
        if (cloudResult?.code != ABILITY_SPECIFIC_SUCCESS_CODE) {
            Logger.logWarn(TAG, "isNeedToRequestLocalDetect, cloudResult code error: ${cloudResult?.code}")
            return true
        }

        // Both the OCR and the ROI status must match; for example, a success top-level code with
        // an ROI status of null still triggers local detection.
        val ocrErrorCode = cloudResult.result?.ocrResult?.statusCode
        val roiErrorCode = cloudResult.result?.roiDetectResult?.statusCode
        if (ocrErrorCode == ABILITY_SPECIFIC_SUCCESS_CODE && roiErrorCode == ABILITY_SPECIFIC_SUCCESS_CODE) {
            return false
        }
        Logger.logWarn(TAG, "isNeedToRequestLocalDetect, errorCodes invalid, ocrErrorCode: $ocrErrorCode, " +
                "roiErrorCode: $roiErrorCode")
        return true
    }

    private suspend fun getPageDetectResultFromCloud(
        bitmap: Bitmap?,
        width: Int,
        height: Int
    ): PageDetectionCloudResponseBean? {
        // When 8000 ms pass, withTimeoutOrNull returns null, so local detection takes over.
        return withTimeoutOrNull(CLOUD_REQUEST_TIMEOUT) {
             pageDetectionCloudRequestWrapper.doCloudRequest(bitmap, width, height)
        }
    }

    private suspend fun getPageDetectResultFromLocal(
        cloudResult: PageDetectionCloudResponseBean?,
        bitmap: Bitmap?
    ): PageDetectionCloudResponseBean? {
        // Unlike the cloud step, which returns null on timeout, withTimeout throws
        // TimeoutCancellationException when 4000 ms pass.
        return withTimeout(LOCAL_REQUEST_TIMEOUT) {
            Logger.logInfo(TAG, "getPageDetectResultFromLocal enter")
            var localResult: PageDetectionCloudResponseBean? = null
            // The cloud's partial result is given to the local engine together with the bitmap.
            val localPageDetectResult = localEngine.doLocalPageDetect(cloudResult?.result, bitmap)
            val ocrResultStatusCode = localPageDetectResult?.ocrResult?.statusCode
            val roiDetectResultStatusCode = localPageDetectResult?.roiDetectResult?.statusCode
            val responseMsg = StringBuffer()
            // If either status is not success, both codes are appended, so the message looks like
            // ";code1;code2"; if both succeed, the message stays empty.
            if (ocrResultStatusCode != ABILITY_SPECIFIC_SUCCESS_CODE ||
                roiDetectResultStatusCode != ABILITY_SPECIFIC_SUCCESS_CODE) {
                Logger.logWarn(TAG, "ocrResultStatusCode:$ocrResultStatusCode, " +
                        "roiDetectResultStatusCode$roiDetectResultStatusCode")
                responseMsg.append(";$ocrResultStatusCode")
                responseMsg.append(";$roiDetectResultStatusCode")
                isLocalRequestError = true
            }
            // This overwrites the wrapper's message, so a later failure report uses the local
            // status text instead of the cloud message.
            pageDetectionCloudRequestWrapper.responseMsg = responseMsg.toString()
            OcrBigDataUtil.reportHiTouchLocalOcrResult(localPageDetectResult, cloudResult, isLocalRequestError)
            // A null local result leaves the cloud result as it was (possibly null), and
            // getPageDetectResult then substitutes the empty bean.
            if (localPageDetectResult == null) {
                Logger.logInfo(TAG, "getPageDetectResultFromLocal result is null")
                isLocalRequestError = true
                localResult = cloudResult
            } else {
                Logger.logInfo(TAG, "getPageDetectResultFromLocal replace local ability")
                // Keeps the cloud envelope (category, code, desc, ext) and puts the local
                // detection result in its place.
                localResult = PageDetectionCloudResponseBean(
                    cloudResult?.category, cloudResult?.code,
                    cloudResult?.desc, cloudResult?.ext, localPageDetectResult
                )
                // resCode is not a constructor argument, so it is copied separately.
                localResult.resCode = cloudResult?.resCode
            }
            return@withTimeout localResult
        }
    }

    /**
     * Runs on the IO dispatcher in parallel with page detection, and gets a fresh CodeScanEngine
     * from Koin on each call.
     */
    internal fun getQrcodeEngineResult(bitmap: Bitmap?): CodeScanResult {
        // A null or recycled bitmap yields a result with count 0 and a single empty CodeScanInfo,
        // rather than an empty list.
        if (bitmap == null || bitmap.isRecycled) {
            return CodeScanResult(0, arrayListOf(CodeScanInfo()), 0F)
        }

        val codeScanEngine = get<CodeScanEngine>()
        val filterOptions = FilterOptions.FilterOptionsBuilder().buildDefault()
        codeScanEngine.setEngineConfig2(filterOptions)

        // Scans a mutable ARGB_8888 copy, not the bitmap that page detection is also using.
        val mBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val codeOptions = CodeOptions.Builder().buildRemove()
        return codeScanEngine.scanBitmap2(mBitmap, codeOptions)
    }

    private fun resizeBitmapIfNeeded(bitmap: Bitmap?): Bitmap? {
        Logger.logInfo(TAG, "resizeBitmapIfNeeded")
        if (bitmap == null || bitmap.isRecycled) {
            Logger.logInfo(TAG, "bitmap is null, ${bitmap == null}")
            return null
        }
        // 长边超过上限时按上限等比缩小，并记录缩放比例
        var resizedBitmap = when {
            // For example, a 1440x3200 capture without black-area cropping gives widthScale of
            // about 0.55 and heightScale of about 1.23, so scale is about 1.23 and the long side
            // becomes 2600. A capture whose long side is 2600 or less is not resized and keeps a
            // scale of 1.
            !BitmapUtil.isNeedCropMoreBasedOnBlackArea(bitmap) &&
                    MathKt.maxInt(currentBitmapHeight, currentBitmapWidth) > MAX_LENGTH_FOR_SMALL_BITMAP -> {

                Logger.logInfo(TAG, "isNeedCropMoreBasedOnBlackArea: false")
                val widthScale = currentBitmapWidth / MAX_LENGTH_FOR_SMALL_BITMAP.toFloat()
                val heightScale = currentBitmapHeight / MAX_LENGTH_FOR_SMALL_BITMAP.toFloat()
                scale = MathKt.maxFloat(widthScale, heightScale)

                BitmapUtil.scaleDownBySideLength(bitmap, MAX_LENGTH_FOR_SMALL_BITMAP, MAX_LENGTH_FOR_SMALL_BITMAP)
            }
            // With black-area cropping, the same 1440x3200 capture gives a scale of 3200 / 2000 =
            // 1.6; captures with a long side of 2000 or less fall through to the else branch
            // unchanged.
            BitmapUtil.isNeedCropMoreBasedOnBlackArea(bitmap) &&
                    MathKt.maxInt(currentBitmapHeight, currentBitmapWidth) > MAX_LENGTH_FOR_LARGE_BITMAP -> {

                Logger.logInfo(TAG, "isNeedCropMoreBasedOnBlackArea: true")
                val widthScale = currentBitmapWidth / MAX_LENGTH_FOR_LARGE_BITMAP.toFloat()
                val heightScale = currentBitmapHeight / MAX_LENGTH_FOR_LARGE_BITMAP.toFloat()
                scale = MathKt.maxFloat(widthScale, heightScale)

                BitmapUtil.scaleDownBySideLength(bitmap, MAX_LENGTH_FOR_LARGE_BITMAP, MAX_LENGTH_FOR_LARGE_BITMAP)
            }
            else -> bitmap
        }
        return resizedBitmap
    }

    /**
     * The order matters here: reset the state, capture, record the original size, resize, then
     * detect, convert and report.
     */
    override suspend fun requestHiTouchPageDetectionResult(needSmartAssist: Boolean): HiAiOcrResult {
        // Without these resets, the scale and local-error flag from the previous request would
        // carry over into this one.
        scale = 1f
        isLocalRequestError = false
        val bitmap = getBitmap()
        // A failed capture gives a size of 0x0; resizing then returns null, and both detectors see
        // a null bitmap.
        currentBitmapWidth = bitmap?.width ?: 0
        currentBitmapHeight = bitmap?.height ?: 0

        val compressBitmap = resizeBitmapIfNeeded(bitmap)
        val scaleWidth = compressBitmap?.width ?: 0
        val scaleHeight = compressBitmap?.height ?: 0
        Logger.logInfo(TAG, "Bitmap Resize Scale: $scale, ScaleWidth: $scaleWidth, ScaleHeight: $scaleHeight")

        OpsReporter.markStartTime(System.currentTimeMillis())
        HiTouchCommonReportToBigData.setFirstTriggerHiTouch(true)
        HiTouchCommonReportToBigData.resetModifyRectCount()

        val startTime = System.currentTimeMillis()
        // 版面分析开始
        PerformanceReporter.getInstance().reportSubScene("\u7248\u9762\u5206\u6790", 1)

        // The cloud and local engines receive the resized bitmap and its size, not the original
        // ones.
        val responseBean = getPageDetectionCloudResponse(compressBitmap, scaleWidth, scaleHeight)
        Logger.logInfo(TAG, "HiVisionCloud Code: ${responseBean.code}, Process Time: ${responseBean.ext}")
        // The converter is created with the original size, while the scale passed next relates the
        // resized size to it.
        val cloudResultConverter = get<PageDetectionCloudResultConverter> {
            parametersOf(currentBitmapWidth, currentBitmapHeight)
        }

        val ocrResult = cloudResultConverter.convertHiAiOcrResponseBeanToHiAiOcrResult(
            responseBean,
            scale,
            pageDetectionCloudRequestWrapper.traceId,
            isPageDetectResultFromLocal
        )
        // Cost time covers detection, code scanning and conversion, but not the screen capture or
        // resizing done earlier.
        val costTime = System.currentTimeMillis() - startTime
        reportOcrDetail(costTime, ocrResult, isPageDetectResultFromLocal)
        // 分析结束
        PerformanceReporter.getInstance().reportSubScene("\u5206\u6790\u7ed3\u675f", 1)
        Logger.logInfo(TAG, "requestHiTouchPageDetectionResult total cost time: $costTime")
        return ocrResult
    }

    private fun reportOcrDetail(costTime: Long, ocrResult: OcrResult, isLocalSuccess: Boolean) {
        val ocrDetailReportContent = OcrBigDataUtil.getOcrDetailReportContent(ocrResult, costTime, isLocalSuccess)
        // The fail payload is built only when no detail content could be produced; otherwise null
        // is passed in its place.
        OcrBigDataUtil.reportOcrResult(ocrResult, ocrDetailReportContent,
            if (ocrDetailReportContent != null) { null } else { getFailReportContent(costTime) }, isLocalRequestError)

        // Content analysis is reported with 0 when the result divides validly and with -1
        // otherwise, along with the isChoiceText flag.
        if (ocrResult.isValidDivide()) {
            ocrOpsReporter.reportContentAnalysis(0, ocrResult.isChoiceText)
        } else {
            ocrOpsReporter.reportContentAnalysis(
                -1,
                ocrResult.isChoiceText
            )
        }
    }

}
