/*
 * Interface through which callers restart translation and obtain two bitmaps and the translation
 * result text.
 */
package com.huawei.hitouch.appcommon.translate.language

import android.graphics.Bitmap

interface FullScreenTranslateMaskEventBus {
    fun restartTranslate()

    fun getOriginTranslateBitmap(): Bitmap

    fun getTranslateShareBitmap(): Bitmap

    fun getTranslateResultText(): String
}
