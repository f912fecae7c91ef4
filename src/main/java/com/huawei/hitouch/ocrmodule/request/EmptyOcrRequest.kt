/*
 * Ignores the bitmap and argument, including a null bitmap, and always returns
 * OcrResult.createEmpty().
 */
package com.huawei.hitouch.ocrmodule.request

import android.graphics.Bitmap
import com.huawei.hitouch.ocrmodule.base.argument.OcrArgument
import com.huawei.hitouch.ocrmodule.base.result.OcrResult

/**
 * OCR 空实现，用于不支持OCR时
 */
class EmptyOcrRequest : OcrRequest {
    override fun getOcrResult(bitmap: Bitmap?, ocrArgument: OcrArgument): OcrResult {
        return OcrResult.createEmpty()
    }
}
