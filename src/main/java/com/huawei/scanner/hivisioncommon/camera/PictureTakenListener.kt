package com.huawei.scanner.hivisioncommon.camera

import android.graphics.Bitmap

interface PictureTakenListener {
    /**
     * The captured picture arrives as a Bitmap.
     */
    fun onPictureToken(bitmap: Bitmap)
}
