/*
 * Contract for a component that receives a bitmap, which may be null.
 */
package com.huawei.hitouch.ocrmodule.base

import android.graphics.Bitmap

interface BitmapDependentService {
    fun setBitmap(bitmap: Bitmap?)
}
