/*
 * Receives function-bar start and image-load events, and supplies a bitmap through a suspending
 * decode.
 */
package com.huawei.bottomtabs.api.functionbar

import android.graphics.Bitmap

interface FunctionBarCallback {

    fun onStart()

    fun onImagesLoaded(images: ArrayList<FunctionBarImage>)

    suspend fun decodeBitmap(): Bitmap?
}
