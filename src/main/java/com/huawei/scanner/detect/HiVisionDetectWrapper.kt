/*
 * Starts the scanning activity at once and, in parallel, runs detection on the current bitmap,
 * exposing the results through two Deferreds. Each async coroutine suspends and captures its
 * continuation. The preload Deferred goes to OcrResultCapture, or null is passed, depending on the
 * intent. The final Deferred is stored in PreloadResultHolder. A launched job initializes the
 * detector, detects on the bitmap, waits until both continuations exist, then resumes each with
 * the converted result. If no bitmap is available, both Deferreds are cancelled instead.
 */
package com.huawei.scanner.detect

import android.app.Activity
import android.content.Intent
import com.huawei.base.log.Logger
import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult
import com.huawei.hitouch.sheetuikit.OcrResultCapture
import com.huawei.scanner.basicmodule.activity.ActivityContainer
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.view.DetectResultProjector
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.CountDownLatch
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

private const val TAG = "HiVisionDetectWrapper"

class HiVisionDetectWrapper : KoinComponent {
    private val workScope by inject<CoroutineScope>(named("Coroutine_Scope_Work"))
    private val preloadHolder by inject<PreloadResultHolder>()
    private val ocrResultCapture by inject<OcrResultCapture>()
    private val detectController by inject<HiVisionMainDetector>()
    private val resultView by inject<DetectResultProjector>()

    fun startActivityForResult(activity: Activity, intent: Intent, requestCode: Int) {
        Logger.logInfo(TAG, "startActivityForResult, start")

        // Released once both result continuations have been captured.
        val latch = CountDownLatch(2)

        // This is set inside the async block and read only after latch.await(), so it is non-null
        // by the time it is resumed.
        var preloadResultContinuation: Continuation<HiAiOcrResult>? = null
        val preloadResultDeferred = workScope.async {
            Logger.logInfo(TAG, "startActivityForResult, setting preloadResultDeferred in workScope")
            suspendCancellableCoroutine<HiAiOcrResult> {
                Logger.logInfo(TAG, "startActivityForResult, setting preloadResultDeferred in suspendCoroutine")
                preloadResultContinuation = it
                latch.countDown()
            }
        }

        val hasPreLoadText = HiVisionMainDetector.isNotTextMode(intent)
        // Consumers get the preload Deferred only when isNotTextMode returns true for this intent;
        // otherwise they receive null.
        ocrResultCapture.setPreLoadOcrResult(if (hasPreLoadText) preloadResultDeferred else null)

        var finalResultContinuation: Continuation<HiAiOcrResult>? = null
        val finalResultDeferred = workScope.async {
            Logger.logInfo(TAG, "startActivityForResult, setting finalResultDeferred in workScope")
            suspendCancellableCoroutine<HiAiOcrResult> {
                Logger.logInfo(TAG, "startActivityForResult, setting finalResultDeferred in suspendCoroutine")
                finalResultContinuation = it
                latch.countDown()
            }
        }
        preloadHolder.preloadDeferred = finalResultDeferred
        // Clears any resolved result kept from an earlier call, so it is not read together with
        // the new Deferred.
        preloadHolder.preloadResult = null

        workScope.launch {
            Logger.logInfo(TAG, "startActivityForResult, main work start")

            detectController.init(BaseAppUtil.getContext())

            Logger.logInfo(TAG, "startActivityForResult, initialized")

            val frame = BitmapUtil.getBitmap()
            if (frame != null) {
                resultView.resizeForDetect(frame)
                val detectResult = detectController.detect(frame, intent)
                Logger.logInfo(TAG, "startActivityForResult, got results")

                // Blocks until both suspendCancellableCoroutine blocks have run. Without this, a
                // continuation could still be null, the resume would be skipped, and its Deferred
                // would never complete.
                latch.await()
                Logger.logInfo(TAG, "startActivityForResult, latch passed")

                launch {
                    Logger.logInfo(TAG, "startActivityForResult, setting preloadResultContinuation")
                    // detectResult.first is nullable, so both a missing Deferred and a null result
                    // lead to cancelling preloadResultDeferred.
                    val firstResult: HiAiOcrResult? = detectResult.first?.await()

                    if (firstResult == null) {
                        Logger.logError(TAG, "startActivityForResult, firstResult is null")
                        preloadResultDeferred.cancel()
                        return@launch
                    }

                    preloadResultContinuation?.let {
                        it.resume(resultView.convertResult(firstResult))
                    }
                }
                // This runs as a sibling of the preload child, so returning early there does not
                // stop the final result from being delivered.
                launch {
                    Logger.logInfo(TAG, "startActivityForResult, setting finalResultContinuation")
                    val decodedResult = detectResult.second.await()
                    finalResultContinuation?.let {
                        it.resume(resultView.convertResult(decodedResult))
                    }
                }
            } else {
                Logger.logError(TAG, "startActivityForResult, frame is null")
                // Cancelling both makes awaiting consumers fail with cancellation instead of
                // staying suspended.
                preloadResultDeferred.cancel()
                finalResultDeferred.cancel()
            }

            Logger.logInfo(TAG, "startActivityForResult, end")
        }
        // This is reached right after launching the job, so the activity starts without waiting
        // for initialization or detection.
        ActivityContainer.getInstance().startActivityWithInstanceCheck(activity, intent, requestCode)
        Logger.logInfo(TAG, "startActivityForResult, executed")
    }
}
