/*
 * Builds a BitmapDrawable from the result of BitmapUtil.createScreenBitmap, called with this
 * bitmap and Color.BLACK, and sets it to fill its bounds with dithering on; returns null when that
 * call returns null.
 */
package com.huawei.scanner.imaging

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil

fun Bitmap.toBitmapDrawable(context: Context) : BitmapDrawable? {
    return BitmapUtil.createScreenBitmap(context, this, Color.BLACK)?.let {
        BitmapDrawable(context.resources, it).also { drawable ->
            drawable.gravity = Gravity.FILL
            drawable.setDither(true)
        }
    }
}
