/*
 * Adapts PicTransformHelper to DocumentRectifyModel for border finding, perspective rectify and
 * filters, and rotates bitmaps itself with a Matrix. Every method first checks isRecycled and
 * returns an empty array or null for a recycled bitmap instead of calling the helper.
 */
package com.huawei.hitouch.documentrectify

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Point
import com.huawei.base.log.Logger
import com.huawei.common.rectify.DocumentRectifyModel
import com.huawei.hitouch.calsabex.pictransformhelper.PicTransformHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Document rectify model on top of PicTransformHelper. Filter ids are those of the presenters:
 * 1 original, 2 monochrome, 3 strengthen.
 */
class DocumentRectifyModelImpl : DocumentRectifyModel, KoinComponent {
    /**
     * Resolved lazily from Koin on first use, so a missing binding fails only when a method runs.
     */
    private val picTransformHelper: PicTransformHelper by inject()

    override fun getInitialCropPositions(bitmap: Bitmap): Array<Point> {
        Logger.info(TAG, "getInitialCropPositions")
        if (bitmap.isRecycled) {
            return arrayOf()
        }
        return picTransformHelper.findBorders(bitmap)
    }

    override fun doRectifyBitmap(positions: Array<Point>, bitmap: Bitmap): Bitmap? {
        Logger.info(TAG, "doRectifyBitmap")
        if (bitmap.isRecycled) {
            return null
        }
        return picTransformHelper.refineImage(positions, bitmap)
    }

    override fun doRotateBitmap(bitmap: Bitmap, degree: Int): Bitmap? {
        if (bitmap.isRecycled) {
            return null
        }
        // degree counts quarter turns, wrapped into 0..3 so negative values work: -1 gives 3, so
        // 270 degrees; 5 gives 1, so 90 degrees.
        val quarterTurns = Math.floorMod(degree, FULL_ROTATE)
        // A whole number of full turns returns the same bitmap object, not a copy.
        if (quarterTurns == 0) {
            return bitmap
        }
        val matrix = Matrix()
        matrix.postRotate(quarterTurns * QUARTER_DEGREES)
        // Builds a new bitmap rotated by the matrix, with filtering on; the input bitmap is left
        // as is.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    override fun doRenderBitmap(filterType: Int, bitmap: Bitmap, isDocument: Boolean): Bitmap? {
        Logger.info(TAG, "doRenderBitmap: $filterType")
        if (bitmap.isRecycled) {
            return null
        }
        // Any other id, including 1, hands back the input bitmap itself.
        return when (filterType) {
            FILTER_MONOCHROME -> picTransformHelper.getMonochromeBitmap(bitmap, isDocument)
            FILTER_STRENGTHEN -> picTransformHelper.getColorEnhanceBitmap(bitmap, isDocument)
            else -> bitmap
        }
    }

    companion object {
        private const val TAG = "DocumentRectifyModelImpl"
        private const val FILTER_MONOCHROME = 2
        private const val FILTER_STRENGTHEN = 3
        private const val FULL_ROTATE = 4
        private const val QUARTER_DEGREES = 90f
    }
}
