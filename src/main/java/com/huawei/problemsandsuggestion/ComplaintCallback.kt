package com.huawei.problemsandsuggestion

import android.graphics.Bitmap

/**
 * What the picture presenter tells the upload view: a picture was chosen or dropped, or the chosen
 * one cannot be used (retry or give up).
 */
interface ComplaintCallback {
    fun onImageSelected(bitmap: Bitmap)

    fun onCameraCancelled()

    fun onRequestRetry()

    fun onDismiss()
}
