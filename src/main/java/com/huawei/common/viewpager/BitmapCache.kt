/*
 * Supplies a bitmap for an image id, or null when none is available.
 */
package com.huawei.common.viewpager

import android.graphics.Bitmap

fun interface BitmapCache {
    fun loadBitmap(imageId: String): Bitmap?
}
