/*
 * Returns bitmaps by image id from a map of weak references. It loads through CachedBitmap on a
 * miss or once the garbage collector has cleared an entry.
 */
package com.huawei.common.viewpager

import android.graphics.Bitmap
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.picture.CachedBitmap
import java.lang.ref.WeakReference
import java.util.NoSuchElementException

class BitmapCacheImpl : BitmapCache {
    private val cache: MutableMap<String, WeakReference<Bitmap>> = mutableMapOf()

    override fun loadBitmap(imageId: String): Bitmap? {
        val cachedBitmap = cache[imageId]?.get()
        return cachedBitmap.takeIf { it != null } ?: run {
            // A load that throws NoSuchElementException or yields null is not stored, so the next
            // call tries again.
            val bitmap: Bitmap? = try {
                CachedBitmap(imageId).getCachedBitmap()
            } catch (e: NoSuchElementException) {
                Logger.logError("BitmapCacheImpl", "NoSuchElementException: $e")
                null
            }
            bitmap?.let {
                cache[imageId] = WeakReference(it)
            }
            bitmap
        }
    }
}
