/*
 * Runs a touch-triggered OCR flow: it starts two OCR engine initializations and a screen capture
 * in parallel on an injected work coroutine scope, waits for all three, then recognizes text in
 * the captured bitmap. getOcrResultByPoints drives the flow, calling getBitmapJobAsync, then
 * getOcrResultInCoroutine (which wraps the blocking getOcrResult), then reportOcrDetail.
 * getOcrResult builds a request from OcrRequestFactory by argument and, except on MediaTek
 * platforms, may launch an engine release in the background. Reporting sends detail data plus a
 * content-analysis code of 0 or -1.
 */
package com.huawei.hitouch.ocrmodule

import android.graphics.Bitmap
import com.huawei.hitouch.hitouchcommon.common.bigdatareporter.HiTouchCommonReportToBigData
import com.huawei.hitouch.ocrmodule.base.BitmapCapture
import com.huawei.hitouch.ocrmodule.base.argument.OcrArgument
import com.huawei.hitouch.ocrmodule.base.result.OcrResult
import com.huawei.hitouch.ocrmodule.reporter.OcrOpsReporter
import com.huawei.hitouch.ocrmodule.request.OcrRequestFactory
import com.huawei.scanner.common2.ProductUtils
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.time.TimeRecorder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Ocr wrapper to improve [OcrRequest] with more specific work flows
 */
open class OcrRequestWrapper : KoinComponent {
    /**
     * Callback interface for receiving OCR execution results.
     */
    interface OcrResultCallback {
        /**
         * Called when an OCR process completes, providing the resulting text and associated data.
         *
         * @param result An [OcrResult] object containing the recognized content and its metadata.
         */
        fun onOcrResult(result: OcrResult)
    }

    /**
     * Resolved lazily from Koin by qualifier name; every async job and launch in this class runs
     * in this scope.
     */
    private val workScope: Lazy<CoroutineScope> = inject(named("Coroutine_Scope_Work"))

    private val ocrOpsReporter: Lazy<OcrOpsReporter> = inject()

    /**
     * Returns at once; the capture runs later on the work scope and its bitmap may be null.
     */
    protected fun getBitmapJobAsync(): Deferred<Bitmap?> {
        return workScope.value.async {
            getBitmap()
        }
    }

    protected fun getOcrResult(bitmap: Bitmap?, argument: OcrArgument): OcrResult {
        val ocrResult = get<OcrRequestFactory>().createOcrRequestByArgument(argument)
            .getOcrResult(bitmap, argument)
        // On MediaTek the engine is never released here, whatever the argument or result.
        if (ProductUtils.isMediatekPlatform()) {
            Logger.info(TAG, "do not release ocr on mtk platform")
            return ocrResult
        }
        // Release happens unless this is a first detect whose result has choice text; for example,
        // a first detect without choice text still triggers release.
        if (!argument.isFirstDetect() || !ocrResult.isChoiceText) {
            Logger.info(TAG, "module release process start.")
            val ocrConfig: Lazy<OcrConfig> = inject()
            // The release is launched without waiting, so the result returns before release
            // finishes.
            workScope.value.launch {
                ocrConfig.value.releaseOcr()
            }
            Logger.info(TAG, "module release process end.")
        }
        return ocrResult
    }

    protected fun reportOcrDetail(
        timeCost: Long,
        ocrResult: OcrResult,
        triggerType: Int
    ) {
        OcrBigDataUtil.reportOcrResult(
            ocrResult, OcrBigDataUtil.getOcrDetailReportContent(ocrResult, timeCost, true)
        )
        // Content analysis is reported as 0 for a valid divide and -1 otherwise, with the
        // choice-text flag either way.
        if (ocrResult.isValidDivide()) {
            ocrOpsReporter.value.reportContentAnalysis(0, ocrResult.isChoiceText)
        } else {
            ocrOpsReporter.value.reportContentAnalysis(-1, ocrResult.isChoiceText)
        }
    }

    /**
     * Triggers Optical Character Recognition (OCR) based on user touch points.
     *
     * @param argument The arguments required for executing the OCR process.
     * @return The recognized text result based on touch points.
     */
    suspend fun getOcrResultByPoints(argument: OcrArgument): OcrResult? {
        val waitGeneralOcrPrepareJob = workScope.value.async {
            initGeneralOcr()
        }
        val ocrInitParallelJob = workScope.value.async {
            initParallelOcr()
        }
        // The bitmap job must stay third in this list, because INDEX_BITMAP_RESULT is 2;
        // reordering the list means changing that constant.
        val jobs = listOf(ocrInitParallelJob, waitGeneralOcrPrepareJob, getBitmapJobAsync())
        Logger.info(TAG, "Landmark Level Detect: init ocr start")
        // awaitAll suspends until all three jobs finish and throws if any of them fails.
        val results = jobs.awaitAll()
        Logger.info(TAG, "Landmark Level Detect: init ocr end")
        // Time is recorded after initialization and capture are both done, before recognition
        // starts.
        TimeRecorder.Companion.recordTime(System.currentTimeMillis())
        HiTouchCommonReportToBigData.setFirstTriggerHiTouch(true)
        HiTouchCommonReportToBigData.resetModifyRectCount()
        // The cast is needed because the list mixes Unit init results with the bitmap.
        val bitmap = results[INDEX_BITMAP_RESULT] as Bitmap?
        val startTimeMillis = System.currentTimeMillis()
        Logger.info(TAG, "Landmark Level Detect: Start from two points press")
        // timeCost measures only this recognition step, not initialization or capture.
        val waitOcrResultJob = workScope.value.async {
            getOcrResultInCoroutine(bitmap, argument)
        }
        val ocrResult = waitOcrResultJob.await()
        val timeCost = System.currentTimeMillis() - startTimeMillis
        Logger.info(TAG, "Landmark Level Detect: End for two points press")
        reportOcrDetail(timeCost, ocrResult, OCR_BIG_DATA_TRIGGER_BY_TOUCH)
        Logger.debug(TAG, "[runOcrByPoints] point data is ${ocrResult.jsonContent}")
        return ocrResult
    }

    /**
     * suspendCoroutine resumes inside its own block, so getOcrResult runs blocking on the calling
     * thread with no thread switch.
     */
    internal suspend fun getOcrResultInCoroutine(bitmap: Bitmap?, argument: OcrArgument): OcrResult =
        suspendCoroutine { continuation ->
            continuation.resume(getOcrResult(bitmap, argument))
        }

    internal suspend fun getBitmap() = get<BitmapCapture>().getCapturedScreen()

    private fun initParallelOcr() {
        val ocrConfig: Lazy<OcrConfig> = inject()
        ocrConfig.value.initOcr()
    }

    private fun initGeneralOcr() {
        val ocrConfig: Lazy<OcrConfig> = inject()
        ocrConfig.value.initGeneralOcr()
    }

    companion object {
        private const val TAG = "OcrRequestWrapper"

        /**
         * Trigger type passed to reportOcrDetail for touch-started OCR.
         */
        private const val OCR_BIG_DATA_TRIGGER_BY_TOUCH = 0

        private const val INDEX_BITMAP_RESULT = 2
    }
}
