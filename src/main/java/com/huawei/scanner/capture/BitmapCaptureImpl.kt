/*
 * Holds the most recently set bitmap and returns it from the suspending getter without waiting. It
 * stays null until a bitmap is set.
 */
package com.huawei.scanner.capture

import android.graphics.Bitmap
import com.huawei.hitouch.ocrmodule.base.BitmapCapture

class BitmapCaptureImpl : BitmapCapture {
    private var capturedBitmap: Bitmap? = null

    override suspend fun getCapturedScreen(): Bitmap? {
        return capturedBitmap
    }

    override fun setCapturedScreen(bitmap: Bitmap?) {
        capturedBitmap = bitmap
    }
}
