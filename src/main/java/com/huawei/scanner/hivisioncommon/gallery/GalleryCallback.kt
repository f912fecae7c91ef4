/*
 * Receives a single gallery bitmap; the expected size defaults to null.
 */
package com.huawei.scanner.hivisioncommon.gallery

import android.graphics.Bitmap
import android.util.Size

interface GalleryCallback {
    /**
     * 单图回调
     */
    fun onGalleryResult(bitmap: Bitmap)

    fun getExpectedBitmapSize(): Size? = null
}
