/*
 * Contract for document images: detect four corner points, crop to them, and produce monochrome or
 * colour-enhanced copies.
 */
package com.huawei.hitouch.calsabex.pictransformhelper

import android.graphics.Bitmap
import android.graphics.Point

interface PicTransformHelper {
    fun findBorders(originBitmap: Bitmap): Array<Point>

    fun refineImage(positions: Array<Point>, originalBitmap: Bitmap): Bitmap

    fun getMonochromeBitmap(resultBitmap: Bitmap, is_document: Boolean): Bitmap

    fun getColorEnhanceBitmap(resultBitmap: Bitmap, is_document: Boolean): Bitmap

}
