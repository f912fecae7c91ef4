/*
 * Carries the text and image results from an earlier pass, the selection state and an optional
 * region for an OCR request.
 */
package com.huawei.hitouch.ocrmodule.base.argument

import android.graphics.Point
import android.graphics.Rect
import com.huawei.common.bean.ocr.OcrTextResult
import com.huawei.hitouch.ocrmodule.base.result.ImageItem

class HiAiOcrArgument : OcrArgument() {

    var selectText: OcrTextResult? = null

    var allText: OcrTextResult? = null

    var selectImage: ImageItem? = null

    var allImages: Array<ImageItem>? = null

    var isTextSelected = false

    var rect: Rect? = null

    var points: Array<Point>? = null

    var isUserAdjusted = false

    override fun isFirstDetect(): Boolean {
        // First detection means that neither full text nor an image list from an earlier pass is
        // present.
        return allText == null && allImages == null
    }

    override fun isRectMode(): Boolean {
        // A rect with zero width or zero height does not count as rectangle mode.
        return rect != null && rect?.isEmpty == false
    }
}
