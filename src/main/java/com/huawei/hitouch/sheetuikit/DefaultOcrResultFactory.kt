/*
 * Declares how a default OCR result is built for a given result display type.
 */
package com.huawei.hitouch.sheetuikit

import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult

/**
 * 创建默认的OCR结果.
 */
interface DefaultOcrResultFactory {
    fun getDefaultResult(showResultType: Int): HiAiOcrResult
}
