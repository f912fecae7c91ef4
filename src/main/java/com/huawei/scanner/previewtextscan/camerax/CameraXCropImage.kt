/*
 * Bundles a bitmap holder with its crop rectangle, rotation degree and a mutable isUseed flag that
 * starts false.
 */
package com.huawei.scanner.previewtextscan.camerax

import android.graphics.Rect
import com.huawei.scanner.bytepool.BitmapHolder

data class CameraXCropImage(
    val image: BitmapHolder,
    val cropRect: Rect,
    val degree: Int,
    var isUseed: Boolean = false)
