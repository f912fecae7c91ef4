package com.huawei.scanner.doccommon.functionbar

import android.graphics.Point
import com.huawei.bottomtabs.api.functionbar.FunctionBarImage

private const val CORNER_COUNT = 4

/**
 * Turns the crop corners with the picture when it is rotated a quarter turn counter-clockwise.
 * [width] is the width of the picture before the turn. The corners keep their order
 * (top-left, top-right, bottom-right, bottom-left) in the turned picture.
 */
fun FunctionBarImage.rotatePoints(width: Int) {
    val oldPoints = points ?: return
    val turned = oldPoints.map { Point(it.y, width - 1 - it.x) }
    points = if (turned.size == CORNER_COUNT) {
        // The old top-right corner becomes the new top-left one.
        Array(CORNER_COUNT) { turned[(it + 1) % CORNER_COUNT] }
    } else {
        turned.toTypedArray()
    }
}
