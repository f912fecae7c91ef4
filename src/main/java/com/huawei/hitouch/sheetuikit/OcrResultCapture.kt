package com.huawei.hitouch.sheetuikit

import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult
import kotlinx.coroutines.Deferred

/**
 * ocr result捕获函数
 *
 */
interface OcrResultCapture {
    /**
     * 获取OCR结果
     */
    suspend fun getOcrResult(): HiAiOcrResult?

    /**
     * 设置OCR结果
     */
    fun setOcrResult(result: HiAiOcrResult?)

    /**
     * 获取预加载OCR结果
     */
    suspend fun getPreLoadOcrResult(): HiAiOcrResult?

    /**
     * 设置预加载OCR结果
     */
    fun setPreLoadOcrResult(deferred: Deferred<HiAiOcrResult>?)
}
