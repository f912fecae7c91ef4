/*
 * Runs a detection pipeline on a bitmap. A shared, one-time initialization prepares the object
 * engine and the OCR detector. After that, coroutines on the Default dispatcher parse the intent,
 * detect objects and run OCR concurrently, and their outputs are merged into one HiAiOcrResult.
 * detect only returns deferreds, while executeDetector first awaits init and then prefers a cached
 * or pending preload result before calling detect. Every deferred created by detection is added to
 * jobs under jobsLock so that release can cancel it, and initLock makes concurrent init calls
 * share one initJob.
 */
package com.huawei.scanner.detect

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import com.huawei.base.log.Logger
import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult
import com.huawei.plugin.report.PerformanceReporter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.perf.PerformanceTracker
import com.huawei.scanner.common.util.image.size
import com.huawei.scanner.detection.ModeDetector
import com.huawei.scanner.detection.SceneDetectorResolver
import com.huawei.scanner.clothes.ClothesDetect
import com.huawei.scanner.clothes.DetectInitResult
import com.huawei.scanner.classify2.CvTextOcrResultConverter2
import com.huawei.scanner.cvclassify.OcrDetector
import com.huawei.scanner.reporter.OcrResultReporter
import com.huawei.scanner.view.DetectResultProjector
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

class HiVisionMainDetector : KoinComponent {

    companion object {

        private const val TAG = "HiVisionMainDetector"

        private const val EXTRA_AR_ACTIVITY_START_MODE = "key_ar_activity_start_mode"

        private const val EXTRA_SELECT_IMAGE_FROM_GALLERY = "select_image_from_gallery"

        /**
         * Returns true unless the start-mode extra equals exactly "text". A missing extra becomes
         * "" and so counts as not text mode.
         */
        fun isNotTextMode(intent: Intent): Boolean {
            val startMode = getStartMode(intent)

            return "text" != startMode
        }

        private fun getStartMode(intent: Intent): String {
            return intent.getStringExtra(EXTRA_AR_ACTIVITY_START_MODE) ?: ""
        }
    }

    private val engine: ClothesDetect by inject()

    private val resultProcessor: ObjectResultParser by inject()

    private val detector: OcrDetector by inject()

    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Holds preloadResult and preloadDeferred, which executeDetector reads and writes.
     */
    private val resultCache: PreloadResultHolder by inject()

    private val tracker: PerformanceTracker by inject()

    private val intentParser: IntentResultParser by inject()

    private val merger: ResultOrganizer by inject()

    private val objectResultSender: SelectItemOrganizer by inject()

    private val timeTracker: OcrResultReporter by inject()

    private val resultView: DetectResultProjector by inject()

    /**
     * Never mutated in place: each addition builds a new list under jobsLock, so release can
     * iterate a stable snapshot.
     */
    private var jobs = emptyList<Deferred<*>>()

    private val jobsLock = Any()

    /**
     * Null means init was never started, failed, or was cleared by release.
     */
    private var initJob: Deferred<Unit>? = null

    private val initLock = Any()

    /**
     * Starts init without waiting for it to finish.
     */
    fun initInWorkScope(context: Context) {
        scope.launch {
            init(context)
        }
    }

    /**
     * Clears initJob after releasing both engines, so the next init call runs engine.init and
     * detector.prepare again.
     */
    fun release() {
        Logger.logInfo(TAG, "release")

        synchronized(jobsLock) {
            for (job in jobs) {
                job.cancel()
            }

            jobs = emptyList()
        }

        engine.release()

        detector.release()

        initJob = null
    }

    /**
     * Only the first caller creates the async job inside the lock, and later callers reuse the
     * same job. The await happens after the synchronized block because a suspension cannot occur
     * inside it.
     */
    suspend fun init(context: Context) {
        Logger.logInfo(TAG, "init begin")

        synchronized(initLock) {
            if (initJob == null) {
                Logger.logInfo(TAG, "init, first time init")

                initJob = scope.async {
                    Logger.debugCheck(TAG, "init ")

                    val detectInitResult = engine.init(context)

                    detector.prepare()

                    Logger.logInfo(TAG, "init, result=$detectInitResult")

                    // A failed init clears the job so that the next init call starts over.
                    if (detectInitResult is DetectInitResult.Fail) {
                        initJob = null
                    }
                    return@async
                }
            } else {
                Logger.logInfo(TAG, "init, already started or finished")
            }
        }

        // If a failed init has already cleared initJob before this read, nothing is awaited and
        // the error branch logs instead.
        initJob?.await() ?: Logger.logError(TAG, "init, incredibly initJob=null")
    }

    /**
     * Returns at once without awaiting. The first element is the object-only deferred, or null in
     * text mode. The second is the combined object and OCR result.
     */
    fun detect(
        bitmap: Bitmap,
        intent: Intent
    ): Pair<Deferred<HiAiOcrResult>?, Deferred<HiAiOcrResult>> {
        Logger.debugCheck(TAG, "detect")

        val startTime = System.currentTimeMillis()

        // engineDetect yields the intent result at index 0 and the object result at index 1. The
        // intent result is merged into the object result using the bitmap size.
        val parsedObjectResultDeferred = scope.async {
            val parsedResultList = engineDetect(intent, bitmap)
            val parsedObjectResult = parsedResultList[0]

            merger.mergeResults(parsedObjectResult, parsedResultList[1], bitmap.size())

            if (Companion.isNotTextMode(intent)) {
                objectResultSender.adjustSelection(parsedObjectResult, intent, bitmap.size())
            }

            return@async parsedObjectResult
        }

        synchronized(jobsLock) { jobs = jobs + parsedObjectResultDeferred }

        val parsedOcrResultDeferred = scope.async {
            // wipe runs after load has handed back its deferred and before that deferred is
            // awaited.
            val result = PreloadResultHolder.getOcrBitmapProcessor()

            val deferred = result.load(bitmap)

            result.wipe()

            return@async deferred.await()
        }

        synchronized(jobsLock) { jobs = jobs + parsedOcrResultDeferred }

        // Waits for both branches. If either one fails or is cancelled, its await rethrows and
        // this deferred fails too.
        val combinedResultDeferred = scope.async {
            val deferredResult = parsedObjectResultDeferred.await()
            val ocrResult = parsedOcrResultDeferred.await()

            val combinedResult = merger.cloneWithText(deferredResult, ocrResult)

            objectResultSender.adjustTextSelection(combinedResult, intent, bitmap.size())

            // Only ever sets the flag to true here, never back to false.
            if (combinedResult.allImages != null) {
                combinedResult.isImageExist = true
            }

            // startTime was taken when detect was called, so the reported duration spans both
            // branches.
            timeTracker.reportOcrResult(combinedResult, startTime)

            return@async combinedResult
        }

        return Pair(
            if (Companion.isNotTextMode(intent)) parsedObjectResultDeferred else null,
            combinedResultDeferred
        )
    }

    /**
     * Runs synchronously on the caller's thread and bypasses scope and jobs. isTextExist becomes
     * true only when the converted text has at least one line, and a null allText counts as empty.
     */
    fun ocrText(bitmap: Bitmap): HiAiOcrResult {
        detector.prepare()

        val convertedText = detector.detect2(bitmap)

        val parsedOcrResult = HiAiOcrResult(TAG)

        parsedOcrResult.allText = CvTextOcrResultConverter2.convertTextToOcrResult(convertedText, false)

        val isTextExist = parsedOcrResult.allText?.lines.orEmpty().isNotEmpty()

        if (isTextExist) {
            parsedOcrResult.isTextExist = true
        }

        return parsedOcrResult
    }

    private suspend fun engineDetect(intent: Intent, bitmap: Bitmap): List<HiAiOcrResult> {
        val parsedIntentResultDeferred = scope.async {
            intentParser.parse(intent)
        }

        synchronized(jobsLock) { jobs = jobs + parsedIntentResultDeferred }

        val parsedObjectResultDeferred = scope.async {
            // When the gallery flag is set, the engine is called directly. Otherwise a
            // ModeDetector resolved from the intent receives the start mode.
            val objectResultList = if (intent.getBooleanExtra(EXTRA_SELECT_IMAGE_FROM_GALLERY, false)) {
                engine.detectObjects(bitmap, true)
            } else {
                getModeDetector(intent).detect(getStartMode(intent), engine, bitmap, true)
            }

            return@async resultProcessor.parse(objectResultList)
        }

        synchronized(jobsLock) { jobs = jobs + parsedObjectResultDeferred }

        // awaitAll keeps list order, which fixes the index contract detect relies on. It throws if
        // either job fails.
        return listOf(parsedIntentResultDeferred, parsedObjectResultDeferred).awaitAll()
    }

    private fun getModeDetector(intent: Intent): ModeDetector {
        // Resolved from Koin on every call rather than cached.
        return get<SceneDetectorResolver>().resolveScene(intent)
    }

    /**
     * Precedence is a cached preloadResult first, then a pending preloadDeferred (awaited once and
     * cleared), then a fresh detect. Only the fresh path goes through resultView.convertResult.
     */
    suspend fun executeDetector(bitmap: Bitmap, intent: Intent): HiAiOcrResult? {
        Logger.logInfo(TAG, "executeDetector")

        val detectResult: HiAiOcrResult?

        init(BaseAppUtil.getContext())

        tracker.recordStage("[MainDetect]", "mainDetector detect start")

        if (resultCache.preloadResult != null) {
            detectResult = resultCache.preloadResult
        } else {
            if (resultCache.preloadDeferred != null) {
                Logger.logInfo(TAG, "executeDetector, already exist results")
                detectResult = resultCache.preloadDeferred?.await()
                Logger.logInfo(TAG, "executeDetector, got existing result")
                resultCache.preloadDeferred = null
            } else {
                Logger.logInfo(TAG, "executeDetector, no already exist results")

                val deferredResult = detect(bitmap, intent).second

                detectResult = resultView.convertResult(deferredResult.await())
            }
        }

        tracker.finishTracking("[MainDetect]", "mainDetector detect end")

        PerformanceReporter.getInstance().reportEvent("ocr结束", 1)

        // Whatever the source, even null, the result is stored. Later calls therefore return it
        // without detecting again until preloadResult is cleared elsewhere.
        resultCache.preloadResult = detectResult

        return detectResult
    }
}
