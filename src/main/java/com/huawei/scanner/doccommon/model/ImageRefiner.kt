/*
 * Crops and straightens a bitmap to a four-corner quadrangle through DocNativeFunctions. The
 * corners are clamped into the image bounds first. On success the native call time is reported to
 * AbilityReporter. Any failure or null result falls back to the original bitmap.
 */
package com.huawei.scanner.doccommon.model

import android.graphics.Bitmap
import android.graphics.Point
import com.huawei.base.log.Logger
import com.huawei.docrefine.DocNativeFunctions
import com.huawei.docrefine.DocRefineException
import com.huawei.docrefine.Quadrangle
import com.huawei.scanner.reporting.AbilityReporter
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ImageRefiner : KoinComponent {
    private val reporter by inject<AbilityReporter>()
    private val nativeFunctions = DocNativeFunctions()

    companion object {
        const val TAG = "ImageRefiner"
        private const val DOCUMENT_REFINE_ABILITY = "document_refine"
    }

    /**
     * Mutates the given Point in place and returns it, so the caller's array entries change too.
     * With width 100, x = 120 becomes 99 and x = -5 becomes 0.
     */
    private fun clampPoint(point: Point, width: Int, height: Int): Point {
        if (point.x < 0) {
            point.x = 0
        }
        if (point.x >= width) {
            point.x = width - 1
        }
        if (point.y < 0) {
            point.y = 0
        }
        if (point.y >= height) {
            point.y = height - 1
        }
        return point
    }

    fun refine(positions: Array<Point>, originalBitmap: Bitmap): Bitmap {
        Logger.logInfo(TAG, "refine image")
        // Any count other than exactly four points returns the input untouched.
        if (positions.size != 4) {
            return originalBitmap
        }

        val width = originalBitmap.width
        val height = originalBitmap.height
        // Positions must be ordered top-left, top-right, bottom-right, bottom-left to form the
        // quadrangle correctly.
        val topLeft = clampPoint(positions[0], width, height)
        val topRight = clampPoint(positions[1], width, height)
        val bottomRight = clampPoint(positions[2], width, height)
        val bottomLeft = clampPoint(positions[3], width, height)
        val quadrangle = Quadrangle(topLeft, topRight, bottomRight, bottomLeft)

        var result: Bitmap? = originalBitmap

        try {
            val startTime = System.currentTimeMillis()
            result = nativeFunctions.refine(originalBitmap, quadrangle)
            val endTime = System.currentTimeMillis()
            // The duration is reported only when refine returns; a DocRefineException skips
            // reporting.
            reporter.reportDuration(DOCUMENT_REFINE_ABILITY, endTime - startTime)
        } catch (e: DocRefineException) {
            Logger.logError(TAG, "refine image occurs exception: ${e.message}")
        }
        // A null native result also falls back to the original bitmap.
        return result ?: originalBitmap
    }
}
