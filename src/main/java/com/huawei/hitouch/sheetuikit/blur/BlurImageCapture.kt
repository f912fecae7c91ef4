/*
 * Contract that supplies a Bitmap from a given Activity for blurring.
 */
package com.huawei.hitouch.sheetuikit.blur

import android.app.Activity
import android.graphics.Bitmap

interface BlurImageCapture {
    fun getImage(act: Activity): Bitmap
}
