package com.huawei.hitouch.util

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Path

/**
 * <h3>Class description:<h3/>
 * the config of white background draw
 */
data class WhiteBackgroundConfig(
    val bitmap: Bitmap,
    val backgroundColor: Int = Color.TRANSPARENT,
    val op: Path.Op = Path.Op.DIFFERENCE
)
