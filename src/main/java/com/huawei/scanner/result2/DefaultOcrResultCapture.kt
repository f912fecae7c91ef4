/*
 * Passes OCR results from whoever produces them to whoever needs them, through two slots.
 * setOcrResult fills a cached value, which getOcrResult polls for and then clears.
 * setPreLoadOcrResult stores a Deferred, which getPreLoadOcrResult awaits. A cached result is
 * handed out only once.
 */
package com.huawei.scanner.result2

import com.huawei.base.log.Logger
import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult
import com.huawei.hitouch.sheetuikit.OcrResultCapture
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import org.koin.core.component.KoinComponent

/**
 * Default implementation of OCR result capture
 * Manages OCR result storage and retrieval with timeout support
 */
class DefaultOcrResultCapture : OcrResultCapture, KoinComponent {
    var cachedOcrResult: HiAiOcrResult? = null
    private var preLoadOcrResult: Deferred<HiAiOcrResult>? = null


    override suspend fun getOcrResult(): HiAiOcrResult? {

        // Checks the slot every 50 ms for up to 5000 ms. If nothing arrives in that time, the
        // block is cancelled and null is returned.
        return withTimeoutOrNull(OCR_READ_WAITING_TIME) {
            while (true) {
                val ocrCachedResult = cachedOcrResult
                if (ocrCachedResult != null) {
                    break
                }
                delay(USER_CLICK_WAIT)
            }
            val result = cachedOcrResult
            // The slot is cleared after the read, so the next caller waits for a newly set result
            // instead of getting this one again.
            cachedOcrResult = null
            Logger.logInfo(TAG, "getOcrResult, final ocrResult=$result")
            result
        }
    }

    override suspend fun getPreLoadOcrResult(): HiAiOcrResult? {
        Logger.logInfo(TAG, "start to getPreloadOcrResult")
        // If no Deferred has been set, this returns null at once. Otherwise it waits with no
        // timeout until the Deferred completes, and any exception from the Deferred is rethrown
        // here.
        val final = preLoadOcrResult?.await()
        Logger.logInfo(TAG, "getPreloadOcrResult, result=$final")

        return final
    }

    override fun setOcrResult(ocrResult: HiAiOcrResult?) {
        // Passing null empties the slot, so a getOcrResult that is waiting keeps polling.
        cachedOcrResult = ocrResult
    }

    override fun setPreLoadOcrResult(deferred: Deferred<HiAiOcrResult>?) {
        preLoadOcrResult = deferred
    }

    companion object {
        private const val TAG = "HiVisionDefaultResultCaptureImpl"
        private const val OCR_READ_WAITING_TIME = 5000L
        private const val USER_CLICK_WAIT = 50L
    }
}
