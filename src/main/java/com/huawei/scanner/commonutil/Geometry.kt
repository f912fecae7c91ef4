/*
 * Extension helpers on Android graphics types for vector length, rectangle centre, bitmap size,
 * point subtraction and proportional rectangle scaling. Each returns a new object and leaves the
 * receiver unchanged.
 */
package com.huawei.scanner.commonutil

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.util.Size
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * 求向量的模长
 */
fun Point.length(): Double {
    return sqrt(x.toDouble().pow(2) + y.toDouble().pow(2))
}

/**
 * 返回这个矩形的中心
 */
fun Rect.center(): Point {
    return Point(centerX(), centerY())
}

/**
 * 扩展函数，获取图片的尺寸
 */
fun Bitmap.toSize(): Size {
    return Size(this.width, this.height)
}

/**
 * 两个点相减
 */
operator fun Point.minus(minute: Point): Point {
    return Point(x - minute.x, y - minute.y)
}
/**
 * 对检测框进行按比例缩放
 */
fun Rect.scale(ratio: Double): Rect {
    // Each edge is rounded separately, so left 3 and right 4 at ratio 0.5 become 2 and 2, giving a
    // zero-width rect.
    return Rect((this.left * ratio).roundToInt(), (this.top * ratio).roundToInt(),
            (this.right * ratio).roundToInt(), (this.bottom * ratio).roundToInt())
}
