/*
 * Turns a closed polygon of points into a flat float array of line segments, x1 y1 x2 y2 per edge,
 * in the layout Canvas.drawLines expects.
 */
package com.huawei.scanner.hivisioncommon.trackingsquare

import android.graphics.Point
import org.koin.core.component.KoinComponent

class PointsConverter : KoinComponent {

    private fun addPoint(list: ArrayList<Int>, it: Point) {
        list.add(it.x)
        list.add(it.y)
    }

    fun toFloatArray(input: Array<Point>): FloatArray {
        val arraySize = input.size
        val data = arrayListOf<Int>()
        input.forEachIndexed { index, it ->
            addPoint(data, it)
            // Each point is paired with the next and the last wraps to the first. Corners A B C D
            // give AB BC CD DA, which is 16 floats. Empty input gives an empty array.
            addPoint(data, input[(index + 1) % arraySize])
        }
        return data.map { it.toFloat() }.toFloatArray()
    }
}
