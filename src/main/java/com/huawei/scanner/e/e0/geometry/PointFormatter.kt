/*
 * Formats points as one string: for example, [(3,4),(5,6)] gives "point0: (3, 4) point1: (5, 6) ",
 * ending with a space.
 */
package com.huawei.scanner.e.e0.geometry

import android.graphics.Point

/**
 * 点位信息格式化工具类
 *
 */
object PointFormatter {

    /**
     * Format points with index
     */
    @JvmStatic
    fun format(points: Array<Point>): String = buildString {
        points.forEachIndexed { i, p -> append("point$i: (${p.x}, ${p.y}) ") }
    }
}
