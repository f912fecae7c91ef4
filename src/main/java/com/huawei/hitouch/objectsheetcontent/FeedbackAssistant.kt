/*
 * Declares setters that hand a classification code and label, a bitmap and a rectangle to an
 * implementation.
 */
package com.huawei.hitouch.objectsheetcontent

import android.graphics.Bitmap
import android.graphics.Rect

interface FeedbackAssistant {
    fun setCvClassifyResult(code: Int, mainLabel: String)

    fun setBitmap(bitmap: Bitmap)

    fun setRect(rect: Rect)
}
