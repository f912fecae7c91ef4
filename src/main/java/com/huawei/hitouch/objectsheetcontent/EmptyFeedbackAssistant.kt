/*
 * Implements FeedbackAssistant with empty bodies, so every classification result, bitmap and
 * rectangle passed in is discarded.
 */
package com.huawei.hitouch.objectsheetcontent

import android.graphics.Bitmap
import android.graphics.Rect

/**
 * FeedbackAssistant 的空实现
 */
class EmptyFeedbackAssistant : FeedbackAssistant{
    override fun setCvClassifyResult(code: Int, mainLabel: String) {
    }

    override fun setBitmap(bitmap: Bitmap) {
    }

    override fun setRect(rect: Rect) {
    }
}
