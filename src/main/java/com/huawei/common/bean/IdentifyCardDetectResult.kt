package com.huawei.common.bean

import android.graphics.Bitmap
import android.graphics.Point

/**
 * card detect result
 */
class IdentifyCardDetectResult(
    val cropSourceBitmap: Bitmap,
    val resultBitmap: Bitmap?,
    val pointArray: Array<Point>?,
    val pageIndex: Int?,
    val rotationAngle: RotationAngle
)
