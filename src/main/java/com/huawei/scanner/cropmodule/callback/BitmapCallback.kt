/*
 * Single-method callback that receives a bitmap once it is ready.
 */
package com.huawei.scanner.cropmodule.callback

import android.graphics.Bitmap

fun interface BitmapCallback {

     fun onBitmapReady(bitmap: Bitmap)

}
