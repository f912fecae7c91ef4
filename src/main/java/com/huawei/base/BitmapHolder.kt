package com.huawei.base

import android.graphics.Bitmap

/**
 * Plain mutable container; either bitmap may be null on its own.
 */
class BitmapHolder {
    var primaryBitmap: Bitmap? = null
    var secondaryBitmap: Bitmap? = null
    var isFlagged: Boolean = false

    /**
     * The single-picture view of the holder: the primary bitmap.
     */
    fun getBitmap(): Bitmap? = primaryBitmap

    fun setBitmap(bitmap: Bitmap?) {
        primaryBitmap = bitmap
    }
}
