/*
 * Rotates an image's vertex points in place.
 */
package com.huawei.scanner.doccommon.extension

import android.graphics.Point
import com.huawei.bottomtabs.api.functionbar.FunctionBarImage

/**
 * 图片顶点数据随图片旋转而进行的计算
 *
 */

fun FunctionBarImage.rotatePoints(width: Int) {
    points?.forEach {
        rotatePoint(it, width)
    }
}

/**
 * Maps (x, y) to (y, width - x): with width 100, (10, 20) becomes (20, 90).
 */
private fun rotatePoint(point: Point, width: Int) {
    val temp = width - point.x
    point.x = point.y
    point.y = temp
}
