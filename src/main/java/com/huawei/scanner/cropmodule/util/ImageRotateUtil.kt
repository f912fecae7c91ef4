/*
 * Rotates a bitmap and its four crop corners by quarter turns. rotateBitmap returns a new bitmap,
 * or null when the source is already recycled. rotatePoints applies a single quarter-turn mapping
 * to the corners.
 */
package com.huawei.scanner.cropmodule.util

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Point
import com.huawei.base.log.Logger

object ImageRotateUtil {
    /**
     * 旋转图片
     *
     * @param resultBitmap 图片
     * @param rotateCount 旋转次数
     */
    @JvmStatic
    fun rotateBitmap(resultBitmap: Bitmap, rotateCount: Int): Bitmap? {
        if (resultBitmap.isRecycled) {
            Logger.logInfo("ImageRotateUtil", "Bitmap is recycled")
            return null
        }
        val matrix = Matrix()
        // Each count adds a -90 degree turn, so a count of 2 rotates by -180 degrees.
        matrix.postRotate(
            -90.0f * rotateCount,
            (resultBitmap.width / 2).toFloat(),
            resultBitmap.height.toFloat()
        )
        return Bitmap.createBitmap(
            resultBitmap,
            0,
            0,
            resultBitmap.width,
            resultBitmap.height,
            matrix,
            true
        )
    }

    /**
     *
     * 重新计算坐标
     * @param bitmap 图片
     * @param borderPoints CropView四个顶点坐标
     * @return 重新计算后的坐标
     */
    @JvmStatic
    fun rotatePoints(bitmap: Bitmap?, borderPoints: Array<Point>?): Array<Point?>? {
        var result: Array<Point?>? = null
        // A null input, or a corner count other than four, returns null. Each corner maps (x, y)
        // to (y, width - x), so with width 100, (10, 20) becomes (20, 90).
        if (borderPoints != null && borderPoints.size == 4 && bitmap != null) {
            val bitmapWidth = bitmap.width
            val point0 = Point(
                borderPoints[0].y,
                bitmapWidth - borderPoints[0].x
            )
            val point1 = Point(
                borderPoints[1].y,
                bitmapWidth - borderPoints[1].x
            )
            val point3 = Point(borderPoints[3].y, bitmapWidth - borderPoints[3].x)
            val point2 = Point(borderPoints[2].y, bitmapWidth - borderPoints[2].x)
            // The order shifts by one: old corner 1 comes first and old corner 0 comes last.
            result = arrayOf(point1, point2, point3, point0)
        }
        return result
    }
}
