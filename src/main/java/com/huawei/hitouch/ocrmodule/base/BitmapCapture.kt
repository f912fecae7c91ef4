/*
 * Contract for storing a captured screen bitmap and reading it back with a suspending call.
 */
package com.huawei.hitouch.ocrmodule.base

import android.graphics.Bitmap

interface BitmapCapture {

    fun setCapturedScreen(bitmap: Bitmap?)

    suspend fun getCapturedScreen(): Bitmap?
}
