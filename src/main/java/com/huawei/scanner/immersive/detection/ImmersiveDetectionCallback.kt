/*
 * Declares the events a text detection presenter reports: bubble text updates, reselection start
 * and OCR results.
 */
package com.huawei.scanner.immersive.detection

import com.huawei.common.bean.ocr.OcrTextResult

interface ImmersiveDetectionCallback {
    fun updateTextBubble(
        text: String,
        type: String?,
        updated: Boolean
    )

    fun onReselectBegin()

    fun onOcrResult(result: OcrTextResult)
}
