package com.huawei.hitouch.ocrmodule.request

import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult
import org.json.JSONException

/**
 * Interface for hiTouch OCR page detection request.
 */
interface PageDetectionRequest {

    /**
     * Init local resource.
     */
    suspend fun initLocalResource()

    /**
     * Requests the page detection result.
     *
     * @return [HiAiOcrResult] the OCR result.
     */
    @Throws(JSONException::class)
    suspend fun requestHiTouchPageDetectionResult(isSecond: Boolean): HiAiOcrResult
}
