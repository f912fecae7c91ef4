package com.huawei.scanner.common.util.image

import android.graphics.Bitmap
import android.util.Size

/**
 * The bitmap's width and height as one size.
 */
fun Bitmap.size(): Size = Size(width, height)
