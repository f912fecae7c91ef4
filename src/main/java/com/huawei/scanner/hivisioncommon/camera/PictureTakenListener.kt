package com.huawei.scanner.hivisioncommon.camera

import android.graphics.Bitmap

interface PictureTakenListener {
    /**
     * The captured picture arrives as a Bitmap; null when the capture produced no picture.
     */
    fun onPictureToken(bitmap: Bitmap?)
}
