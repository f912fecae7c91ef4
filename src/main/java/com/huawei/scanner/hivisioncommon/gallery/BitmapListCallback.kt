/*
 * Receives several bitmaps at once and may ask for a target size.
 */
package com.huawei.scanner.hivisioncommon.gallery

import android.graphics.Bitmap
import android.util.Size

/**
 * 多图回调
 */
interface BitmapListCallback {

    fun onBitmapsReceived(bitmaps: List<Bitmap>)

    fun getExpectedBitmapSize(): Size?
}
