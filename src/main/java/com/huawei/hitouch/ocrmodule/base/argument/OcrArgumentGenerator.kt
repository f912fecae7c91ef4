/*
 * Turns a flat list of four floats, read as top, left, right and bottom, into two corner Points
 * wrapped in a HiAiOcrArgument. pointSet is lateinit and only setPointData fills it, so that call
 * must run before pointSet is read.
 */
package com.huawei.hitouch.ocrmodule.base.argument

import android.graphics.Point
import android.util.Log

class OcrArgumentGenerator {
    private val points: ArrayList<Float>
    private lateinit var pointSet: Array<Point>

    constructor(points: ArrayList<Float>) {
        this.points = points
    }

    companion object {
        private const val POINT_SIZE = 2
        private const val TAG = "OcrArgumentGenerator"
    }

    fun generateOptionalOcrArgument(isHiAiSupport: Boolean): OcrArgument? {
        setPointData() // 获取划词区域坐标
        if (pointSet.size < POINT_SIZE || pointSet[0] == null || pointSet[1] == null) {
            return null
        }
        // The flag is only logged; a HiAiOcrArgument is returned either way.
        Log.i(TAG, "config.isHiAiSupport() is ${isHiAiSupport}")
        return HiAiOcrArgument().apply {
            points = pointSet
        }
    }

    /**
     * Needs at least four entries in points, or IndexOutOfBoundsException is thrown. toInt
     * truncates, so 10.9 becomes 10.
     */
    private fun setPointData() {
        val top = points[0]
        val left = points[1]
        val right = points[2]
        val bottom = points[3]
        val point1 = Point()
        val point3 = Point()
        // Point.set takes x then y, so point1 gets x=left, y=top.
        point1.set(left.toInt(), top.toInt())
        point3.set(right.toInt(), bottom.toInt())
        pointSet = arrayOf(point1, point3)
    }
}
