/*
 * Holds one segmentation contour as points with an optional URI and score; the bounding rect is
 * recomputed on every read.
 */
package com.huawei.hitouch.sheetuikit.data

import android.graphics.Point
import android.graphics.Rect
import android.net.Uri

data class MaskContour(
    var url: Uri? = null,
    val contour: List<Point>? = null,
    val score: Float? = 0f
) {

    // Bounding rect of the contour points; throws on an empty contour.
    val minRect: Rect?
        get() = contour?.let { points ->
            Rect().apply {
                // A single point yields an empty Rect, because right and bottom are the max
                // coordinates, not max plus one.
                left = points.minOf { it.x }
                top = points.minOf { it.y }
                right = points.maxOf { it.x }
                bottom = points.maxOf { it.y }
            }
        }

    override fun toString() = "MaskContour($minRect $score)"

    companion object {
        @JvmStatic
        fun getFilterMask(size: List<Int>, mask: List<Int>): List<List<Int>> {
            val h = size[0]
            val w = size[1]
            return List(h) { row -> List(w) { col -> mask[row * w + col] } }
        }
    }
}
