/*
 * Synchronous OcrDetector backed by an injected OCRDetector, which runs recognition through its
 * cloud path. Koin supplies that detector, built with the app context, plus a PerformanceTracker
 * for stage timings, an AbilityReporter for duration and error reports, and a
 * VisionBaseLifecycleAssistant. prepare starts the assistant, applies a fixed text configuration
 * and prepares the detector. detect2 normalises the bitmap through prepareBitmap and calls
 * detectText to fill a fresh Text. It returns that Text even when no usable bitmap exists or the
 * call fails, so the return code shows up only in logs and reports.
 */
package com.huawei.scanner.cvclassify

import android.graphics.Bitmap
import com.huawei.base.log.Logger
import com.huawei.hiai.pdk.pluginservice.PluginRequest
import com.huawei.hiai.vision.common.VisionImage
import com.huawei.hiai.vision.text.OCRDetector
import com.huawei.hiai.vision.visionkit.text.Text
import com.huawei.hiai.vision.visionkit.text.config.VisionTextConfiguration
import com.huawei.scanner.perf.PerformanceTracker
import com.huawei.scanner.reporting.AbilityReporter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.clothes.VisionBaseLifecycleAssistant
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class HiAiOcrDetector : OcrDetector, KoinComponent {

    /**
     * 文字识别器
     */
    private val textDetector by inject<OCRDetector> { parametersOf(BaseAppUtil.getAppContext()) }
    /**
     * Koin's by inject resolves each dependency lazily on first access, so textDetector is created
     * only when a method first touches it.
     */
    private val eventLogger by inject<PerformanceTracker>()
    private val analytics by inject<AbilityReporter>()
    private val modelManager by inject<VisionBaseLifecycleAssistant>()

    override fun getAvailability2(): Int = textDetector.availability

    override fun setVisionConfiguration2(configuration : VisionTextConfiguration) {
        Logger.debugCheck(TAG, "setVisionConfiguration")
        textDetector.setVisionConfiguration(configuration)
    }

    override fun getOcrPluginRequest2(): List<PluginRequest> = textDetector.ocrPluginRequest

    override fun detect2(bitmap: Bitmap): Text {
        eventLogger.recordStage(TAG_OCR_DETECT, "ocr detect start")
        val result = Text()
        // When prepareBitmap returns null, detection is skipped and the empty Text is returned,
        // while the end stage is still recorded.
        prepareBitmap(bitmap)?.run {
            val image = VisionImage.fromBitmap(this)
            Logger.logInfo(TAG, "return Code: ${detectText(image, result)}")
        }
        eventLogger.finishTracking(TAG_OCR_DETECT, "ocr detect end")
        return result
    }

    override fun getTrackAvailability2(): Int = textDetector.trackAvailability

    override fun getTrackingPluginRequest2(): List<PluginRequest> = textDetector.trackingPluginRequest

    fun detectText(image: VisionImage, result: Text): Int {
        Logger.debugCheck(TAG, "detect()")
        val startTime = System.currentTimeMillis()
        // detectWithCloud fills result in place and returns a status code; the third argument is
        // passed as null.
        val returnCode = textDetector.detectWithCloud(image, result, null)
        // Duration is reported on every call, and an error is reported only for a non-zero code,
        // with that code sent as text.
        analytics.reportDuration(CLOUD_OCR_DETECT_EVENT_ID, System.currentTimeMillis() - startTime)
        if (returnCode != 0) {
            analytics.reportError(CLOUD_OCR_DETECT_EVENT_ID, returnCode.toString())
        }
        return returnCode
    }

    /**
     * modelManager initialisation is started first, and the configuration is applied before
     * textDetector.prepare() runs.
     */
    override fun prepare() {
        Logger.debugCheck(TAG, "prepare()$textDetector")
        // Initialisation is only started here and is not awaited before the detector is configured
        // and prepared.
        modelManager.initAsync()
        eventLogger.recordStage(TAG_OCR_DETECT, "ocr detect prepare start")
        // Because this configuration is applied on every prepare, it replaces anything set earlier
        // through setVisionConfiguration2.
        val visionTextConfiguration = VisionTextConfiguration.Builder()
                .setLanguage(0)
                .setProcessMode(1)
                .setDetectType(196611)
                .build()
        textDetector.setVisionConfiguration(visionTextConfiguration)
        textDetector.prepare()
        eventLogger.recordStage(TAG_OCR_DETECT, "ocr detect prepare end")
    }

    override fun release() {
        Logger.debugCheck(TAG, "release()$textDetector")
        textDetector.release()
    }

    /**
     * 预处理，图片已回收时改用原始图片
     * */
    private fun prepareBitmap(bitmap: Bitmap): Bitmap? {
        // A live bitmap goes through BitmapUtil.reformat, whose nullable result is passed back as
        // is.
        if (!bitmap.isRecycled) {
            return BitmapUtil.reformat(bitmap)
        }
        Logger.logWarn(TAG, "detect bitmap is recycled")
        // For a recycled input, the method falls back to the bitmap BitmapUtil holds and returns a
        // mutable ARGB_8888 copy, so detection never works on the held instance itself.
        val originBitmap = BitmapUtil.getBitmap()
        if (originBitmap != null && !BitmapUtil.isEmptyBitmap(originBitmap)) {
            Logger.logInfo(TAG, "use origin bitmap to detect")
            return originBitmap.copy(Bitmap.Config.ARGB_8888, true)
        }
        Logger.logWarn(TAG, "origin bitmap is empty")
        // null tells detect2 to skip detection.
        return null
    }

    companion object {
        private const val TAG = "HiAiOcrDetector"
        private const val TAG_OCR_DETECT = "[OcrDetect]"
        private const val CLOUD_OCR_DETECT_EVENT_ID = "ocr_detect_with_cloud"
    }
}
