/*
 * Defines how to obtain a bitmap of a given size that carries a text watermark.
 */
package com.huawei.hitouch.documentrectify.watermarkbackground

import android.graphics.Bitmap

interface WatermarkApi {
    fun getWatermarkBitmap(width: Int, height: Int, logo: String): Bitmap
}
