/*
 * Contract for turning a screenshot into OCR text with entity results, or null when there is no
 * result.
 */
package com.huawei.scanner.previewtextscan.ocr

import android.graphics.Bitmap
import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult

interface OcrNluAnalyzer {
    suspend fun recognizeNlu(screenshot: Bitmap): HiAiOcrResult?
}
