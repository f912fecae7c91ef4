/*
 * Contract that returns extra OCR text for a bitmap and its points.
 */
package com.huawei.hitouch.ocrmodule

import android.graphics.Bitmap
import android.graphics.Point

public interface ExtraOcrCapture {
    fun getExtraOcrResult(bitmap: Bitmap, points: Array<Point>): String
}
