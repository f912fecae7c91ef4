package com.huawei.common.rectify

import android.graphics.Bitmap
import android.graphics.Point

/**
 * Document rectify model: finds the initial crop corners, rectifies, rotates and filters a page.
 * A null result means the step failed and the caller keeps its previous bitmap.
 */
interface DocumentRectifyModel {
    /**
     * Corner points of the document found in the bitmap, in bitmap coordinates.
     */
    fun getInitialCropPositions(bitmap: Bitmap): Array<Point>

    fun doRectifyBitmap(positions: Array<Point>, bitmap: Bitmap): Bitmap?

    /**
     * @param degree quarter turns clockwise
     */
    fun doRotateBitmap(bitmap: Bitmap, degree: Int): Bitmap?

    /**
     * @param filterType the selected filter
     * @param isDocument true for a document page, false for an identity card side
     */
    fun doRenderBitmap(filterType: Int, bitmap: Bitmap, isDocument: Boolean): Bitmap?
}
