/*
 * Contract to store a bitmap, register callbacks and report cache time.
 */
package com.huawei.scanner.cropmodule.callback

import android.graphics.Bitmap

interface BitmapHolder {

    fun setBitmap(bitmap: Bitmap)

    fun addCallback(callback: BitmapCallback)

    fun getCacheTime():Long

}
