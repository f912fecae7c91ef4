package calsabex

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point

/**
 * Document algorithms: border detection, perspective rectification and the filter modes.
 */
interface CalsaBexService {
    fun init(context: Context)

    fun init2()

    fun release()

    /**
     * Corners of the document found in [originBitmap]; empty when none are found.
     */
    fun detectCorners(originBitmap: Bitmap): Array<Point>

    /**
     * Like [detectCorners], but falls back to the bitmap's own corners.
     */
    fun findBorders(originBitmap: Bitmap): Array<Point>

    /**
     * The part of [originalBitmap] inside [positions], warped to a rectangle.
     */
    fun warpImage(positions: Array<Point>, originalBitmap: Bitmap): Bitmap

    /**
     * [originalBitmap] processed by the filter whose ProcessMode ordinal is [mode].
     */
    suspend fun rectifyImage(mode: Int, originalBitmap: Bitmap, isFrontImage: Boolean): Bitmap?
}
