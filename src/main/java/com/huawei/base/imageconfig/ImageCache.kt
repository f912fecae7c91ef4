/*
 * Contract for a bitmap cache keyed by string, with lookup, disk writes, single-key removal and
 * full clearing.
 */
package com.huawei.base.imageconfig

import android.graphics.Bitmap

interface ImageCache {

    fun get(key: String): Bitmap?

    fun writeToDiskCache(bmp: Bitmap, key: String, quality: Int = 100)

    fun remove(key: String)
    fun clear()

    companion object ImageCacheHolder
}
