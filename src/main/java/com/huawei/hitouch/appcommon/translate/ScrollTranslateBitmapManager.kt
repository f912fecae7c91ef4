/*
 * Holds an optional loading bitmap until release drops the reference.
 */
package com.huawei.hitouch.appcommon.translate

import android.graphics.Bitmap

class ScrollTranslateBitmapManager {
    var scrollTranslateLoadingBitmap: Bitmap? = null

    fun release() {
        scrollTranslateLoadingBitmap = null
    }
}
