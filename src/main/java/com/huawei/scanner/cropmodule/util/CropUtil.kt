/*
 * Stateless geometry helpers for crop corners: distance between points, per-axis drag offsets, a
 * convexity test for the four-corner quadrilateral, and point-to-line distance. The last two also
 * log their result.
 */
package com.huawei.scanner.cropmodule.util

import android.graphics.Point
import com.huawei.base.log.Logger
import kotlin.math.abs
import kotlin.math.sqrt

object CropUtil {
    /**
     * 计算两点之间的距离
     *
     * @param y1 Y轴坐标1
     * @param x1 X轴坐标1
     * @param y2 Y轴坐标2
     * @param x2 X轴坐标2
     * @return 两点间的距离
     */
    @JvmStatic
    fun distanceBetweenPoints(y1: Int, x1: Int, y2: Int, x2: Int) = sqrt(
        Math.pow((x2 - x1).toDouble(), 2.0) + Math.pow((y2 - y1).toDouble(), 2.0)
    )

    /**
     * 计算坐标点之间的X轴坐标偏移
     *
     * @param point 上一次坐标点
     * @param eventPoint 当前坐标点
     * @return X轴坐标偏移
     */
    @JvmStatic
    fun calcOffsetX(point: Point?, eventPoint: Point): Int {
        // With no previous point the offset is 0; otherwise it is current minus previous, so a
        // move from x 120 to x 150 gives 30.
        return if (point != null) {
            val offsetX = eventPoint.x - point.x
            offsetX
        } else {
            0
        }
    }

    /**
     * 计算坐标点之间的Y轴坐标偏移
     *
     * @param point 上一次坐标点
     * @param eventPoint 当前坐标点
     * @return Y轴坐标偏移
     */
    @JvmStatic
    fun calcOffsetY(point: Point?, eventPoint: Point): Int {
        // The same rule applies on y: null gives 0.
        return if (point != null) {
            val offsetY = eventPoint.y - point.y
            offsetY
        } else {
            0
        }
    }

    /**
     * 判断是否是凸四边形。
     *
     * @param topLeft 左上顶点坐标
     * @param topRight 右上顶点坐标
     * @param bottomRight 右下顶点坐标
     * @param bottomLeft 左下顶点坐标
     * @return 如果是非凸四边形，返回false；如果是凸四边形，返回true
     */
    @JvmStatic
    fun isConvexQuad(topLeft: Point, topRight: Point, bottomRight: Point, bottomLeft: Point): Boolean {
        // first and second are cross products that share a sign when topRight and bottomLeft lie
        // on opposite sides of the diagonal from topLeft to bottomRight. third and fourth test the
        // other diagonal the same way. Float math keeps the products from overflowing Int.
        val first = (topRight.x - topLeft.x).toFloat() * (bottomRight.y - topLeft.y) -
            (bottomRight.x - topLeft.x).toFloat() * (topRight.y - topLeft.y)
        val second = (bottomRight.x - topLeft.x).toFloat() * (bottomLeft.y - topLeft.y) -
            (bottomLeft.x - topLeft.x).toFloat() * (bottomRight.y - topLeft.y)
        val third = (bottomRight.x - topRight.x).toFloat() * (bottomLeft.y - topRight.y) -
            (bottomLeft.x - topRight.x).toFloat() * (bottomRight.y - topRight.y)
        val fourth = (bottomLeft.x - topRight.x).toFloat() * (topLeft.y - topRight.y) -
            (topLeft.x - topRight.x).toFloat() * (bottomLeft.y - topRight.y)
        // Any zero product, such as from collinear corners, gives false. For the square
        // (0,0),(10,0),(10,10),(0,10) all four terms are 100, so it is convex.
        val result = (first * second > 0f) && (third * fourth > 0f)
        Logger.logInfo("CropUtil", "isConvex $result")
        return result
    }

    /**
     * 计算点到直线的距离
     *
     * @param point 点的坐标
     * @param lineStartPoint 直线起始坐标点
     * @param lineEndPoint 直线结束坐标点
     * @return 点到直线的距离
     */
    @JvmStatic
    fun distanceFromPointToLine(point: Point, lineStartPoint: Point, lineEndPoint: Point): Int {
        Logger.logInfo("CropUtil", "point: ${point.x},${point.y}, start: ${lineStartPoint.x},${lineStartPoint.y} end: ${lineEndPoint.x},${lineEndPoint.y}")
        // Ends within 1 of each other in x are treated as a vertical line, which avoids a huge
        // slope; the distance is then the x gap to the end point.
        if (abs(lineEndPoint.x - lineStartPoint.x) <= 1) {
            val abs = abs(point.x - lineEndPoint.x)
            Logger.logInfo("CropUtil", "distanceBetweenPointAndLine x distance $abs")
            return abs
        }
        // Otherwise the infinite line a*x - y + c = 0 is used, not a segment. Ends (0,0) and
        // (10,10) give a = 1 and c = 0, so point (10,0) is 10/sqrt(2), about 7.07, away, truncated
        // to 7.
        val a = (lineEndPoint.y - lineStartPoint.y) / (lineEndPoint.x - lineStartPoint.x).toFloat()
        val b = -1f
        val c = lineEndPoint.y - a * lineEndPoint.x
        val result = (abs(a * point.x + b * point.y + c) / sqrt(a * a + b * b)).toInt()
        Logger.logInfo("CropUtil", "distanceBetweenPointAndLine $result")
        return result
    }
}
