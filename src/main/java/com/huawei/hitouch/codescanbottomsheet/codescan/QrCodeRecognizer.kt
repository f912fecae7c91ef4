/*
 * Decoding is a suspending call that may return null; a separate stopRecognize call is provided
 * for stopping recognition.
 */
package com.huawei.hitouch.codescanbottomsheet.codescan

import android.graphics.Bitmap
import android.graphics.Rect

interface QrCodeRecognizer {
    suspend fun startRecognize(bitmap: Bitmap, capturedScreenRect: Rect?, needCrop: Boolean): CodeScanResultData?

    fun stopRecognize()
}
