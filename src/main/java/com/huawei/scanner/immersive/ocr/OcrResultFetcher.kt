package com.huawei.scanner.immersive.ocr

import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult
import kotlinx.coroutines.Deferred

/**
 * Returns a Deferred rather than the result, or null when no recognition is pending; its awaited
 * value may be null.
 */
interface OcrResultFetcher {
    suspend fun fetchOcrResult(): Deferred<HiAiOcrResult?>?
}
