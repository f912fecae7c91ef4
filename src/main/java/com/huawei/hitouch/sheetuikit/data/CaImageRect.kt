/*
 * Holds a rectangle whose edges may each be unset, and converts it to a Rect or corner points only
 * when all four are set.
 */
package com.huawei.hitouch.sheetuikit.data

import android.graphics.Point
import android.graphics.Rect

class CaImageRect(
    var left: Int? = null,
    var top: Int? = null,
    var right: Int? = null,
    var bottom: Int? = null
) {
    /**
     * Locals snapshot the mutable properties so the null checks hold for the values actually used.
     */
    fun toRect(): Rect? {
        val l = left
        val t = top
        val r = right
        val b = bottom
        return if (t == null || l == null || b == null || r == null) null else Rect(l, t, r, b)
    }

    fun toPoints(): List<Point>? {
        val l = left
        val t = top
        val r = right
        val b = bottom
        return if (t == null || l == null || b == null || r == null) null else {
            // Corners run top-left, top-right, bottom-right, bottom-left: edges 0,0,10,5 give
            // (0,0),(10,0),(10,5),(0,5).
            listOf(Point(l, t), Point(r, t), Point(r, b), Point(l, b))
        }
    }

    override fun toString() = "CaImageRect($left $top - $right $bottom)"
}
