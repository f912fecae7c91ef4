/*
 * Binding helpers that turn nullable or boolean state into image and text view properties, leaving
 * the image unchanged when the bitmap is null.
 */
@file:JvmName("ViewBindingAdaptersKt")

package com.huawei.imageviewpager.binding2

import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.TextView
import com.huawei.imageviewpager.MiscResIds

fun ImageView.bindBitmap(bitmap: Bitmap?) {
    bitmap?.let { setImageBitmap(it) }
}

// Dims the image while it is not enabled
fun ImageView.bindAlpha(enabled: Boolean) {
    val alpha = if (enabled) 1f else 0.80f
    setAlpha(alpha)
}

/**
 * A null check shows the second resource, the same as false.
 */
fun TextView.bindStatusText(check: Boolean?) {
    setText(
        if (check == true) MiscResIds.firstMiscResId
        else MiscResIds.secondMiscResId
    )
}
