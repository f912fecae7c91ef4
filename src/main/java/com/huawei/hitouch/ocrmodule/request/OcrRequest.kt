package com.huawei.hitouch.ocrmodule.request

import android.graphics.Bitmap
import com.huawei.hitouch.ocrmodule.base.argument.OcrArgument
import com.huawei.hitouch.ocrmodule.base.result.OcrResult

/**
 * OCR请求接口
 */
interface OcrRequest {

    /**
     * 真正执行 ocr 的地方
     */
    fun getOcrResult(bitmap: Bitmap?, ocrArgument: OcrArgument): OcrResult

}
