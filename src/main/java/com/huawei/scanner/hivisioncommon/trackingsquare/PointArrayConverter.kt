/*
 * Converts between Point arrays and flat, interleaved x,y float arrays in both directions.
 */
package com.huawei.scanner.hivisioncommon.trackingsquare

import android.graphics.Point

fun Array<Point>.toFloatArray() = if (size == 0) {
    FloatArray(0)
} else {
    // Two slots per point: (3,4),(5,6) become [3,4,5,6].
    val floatArray = FloatArray(size * 2)
    for (i in this.indices) {
        floatArray[i * 2] = this[i].x.toFloat()
        floatArray[(i * 2) + 1] = this[i].y.toFloat()
    }
    floatArray
}

/**
 * Empty or odd-length input yields an empty array, and toInt truncates toward zero, so 2.9 becomes
 * 2.
 */
fun FloatArray.toPointArray() =
    if (isNotEmpty() && this.size % 2 == 0) {
        Array(size / 2) { index ->
            Point(this[index * 2].toInt(), this[(index * 2) + 1].toInt())
        }
    } else {
        emptyArray<Point>()
    }
