/*
 * Downscales shop sign bitmaps through ImageUtils, passing 640, and returns null instead of
 * throwing when an IOException occurs.
 */
package com.huawei.scanner.shopsign

import android.graphics.Bitmap
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.picture.ImageUtils
import java.io.IOException

object ShopSignBitmapUtil {
    fun scaleBitmap(bitmap: Bitmap): Bitmap? {
        return try {
            ImageUtils.scaleBitmapWithSampleSize(bitmap, 640)
        } catch (e: IOException) {
            Logger.e("HagBitmapUtil", "ShopSign Picture IOException:" + e.message)
            null
        }
    }
}
