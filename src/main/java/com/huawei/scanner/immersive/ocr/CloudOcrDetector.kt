/*
 * Runs text recognition through the detector's cloud call on a bitmap in the background and
 * returns the converted result. init gets and configures the detector, then starts its prepare
 * step as scanJob. extractContent starts an async on the IO scope that waits for scanJob, runs
 * detection, and reports how long it took plus any nonzero status code. awaitOcrResult waits on
 * that async for a limited time and wraps the converted text in a HiAiOcrResult. init must be
 * called before extractContent; close cancels both jobs, releases the detector and clears all
 * three fields so init can run again.
 */
package com.huawei.scanner.immersive.ocr

import android.content.Context
import android.graphics.Bitmap
import com.huawei.base.log.Logger
import com.huawei.common.bean.ocr.OcrTextResult
import com.huawei.hiai.vision.common.VisionImage
import com.huawei.hiai.vision.text.OCRDetector
import com.huawei.hiai.vision.visionkit.text.Text
import com.huawei.hiai.vision.visionkit.text.config.VisionTextConfiguration
import com.huawei.hitouch.ocrmodule.base.result.CvTextOcrResultConverter
import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult
import com.huawei.scanner.reporting.AbilityReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * 提供云侧文字解析能力的服务实现
 */
class CloudOcrDetector : OcrDetectionService, KoinComponent {
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    var scanJob: Job? = null
        private set
    var textDeferred: Deferred<Text>? = null
        private set
    private var detector: OCRDetector? = null

    private val settings: AbilityReporter by inject()

    override suspend fun extractContent(bitmap: Bitmap) {
        // Without init there is no scanJob, so nothing is detected and textDeferred keeps its
        // previous value, which is null after close.
        if (scanJob == null) {
            Logger.logWarn(TAG, "invalid job, return")
            return
        }
        textDeferred = coroutineScope.async {
            // 等待初始化完成后再进行检测
            scanJob?.join()
            val visionImage = VisionImage.fromBitmap(bitmap)
            val text = Text()
            val startTime = System.currentTimeMillis()
            // statusCode is null when close has cleared the detector; the fresh Text is then
            // returned untouched.
            val statusCode = detector?.detectWithCloud(visionImage, text, null)
            settings.reportDuration(
                "ocr_detect_with_cloud",
                System.currentTimeMillis() - startTime
            )
            // Only a nonzero code is reported as an error; the text is returned in every case.
            if (statusCode != null && statusCode != 0) {
                settings
                    .reportError("ocr_detect_with_cloud", statusCode.toString())
            }
            return@async text
        }
    }

    override suspend fun init(context: Context) {
        // Only a prepare that is still running blocks re-init; once prepare has finished, calling
        // init again builds a new detector.
        if (scanJob?.isActive == true) {
            Logger.logWarn(TAG, "already init")
            return
        }
        detector = get<OCRDetector> { parametersOf(context) }
        val configBuilder: VisionTextConfiguration.Builder by inject()
        val config = configBuilder.setLanguage(0)
            .setProcessMode(1)
            .setDetectType(196611)
            .build()
        detector?.setVisionConfiguration(config)
        scanJob = coroutineScope.launch {
            detector?.prepare()
        }
    }

    override suspend fun awaitOcrResult(maxMillsWaitDuration: Long): HiAiOcrResult? {
        // On timeout only this wait is cancelled and null is returned; the async detection keeps
        // running in its own scope.
        return withTimeoutOrNull(maxMillsWaitDuration) {
            val text = textDeferred?.await()
            // Null only when extractContent never started an async or close has since cleared it.
            if (text == null) {
                Logger.logWarn(TAG, "invalid ocr result")
                return@withTimeoutOrNull null
            }
            val textCvOcrResult = get<CvTextOcrResultConverter>().convertTextToOcrResult(text, false)

            Logger.logInfo(
                TAG, "ocr result is valid: ${!OcrTextResult.isAllEmpty(textCvOcrResult)}"
            )
            return@withTimeoutOrNull HiAiOcrResult("").also { it.allText = textCvOcrResult }
        }
    }

    override fun close() {
        Logger.logInfo(TAG, "ocr close")
        scanJob?.cancel()
        textDeferred?.cancel()
        detector?.release()
        detector = null
        textDeferred = null
        // With scanJob cleared, later extractContent calls return early until init runs again.
        scanJob = null
    }

    companion object {
        private const val TAG = "CvCloudOcrDetectionImpl"
    }
}
