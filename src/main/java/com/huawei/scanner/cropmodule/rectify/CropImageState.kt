package com.huawei.scanner.cropmodule.rectify

import android.graphics.Bitmap
import android.graphics.Point
import com.huawei.scanner.basicmodule.util.picture.CachedBitmap
import com.huawei.scanner.basicmodule.util.picture.PictureUtils

class CropImageState(var bitmap: Bitmap, var points: Array<Point>) {
    /**
     * Same array as points unless the secondary constructor replaces it.
     */
    var rectifyPoints = points
        private set
    /**
     * Computed once from the constructor's bitmap; reassigning bitmap later leaves this and
     * pictureData unchanged.
     */
    val detectedPoints = PictureUtils.getCornerPoints(bitmap)
    val pictureData: CachedBitmap? = PictureUtils.createCachedBitmap(bitmap)

    var isProcessing = false

    constructor(bitmap: Bitmap, points: Array<Point>, rectifyPoints: Array<Point>) : this(bitmap, points) {
        this.rectifyPoints = rectifyPoints
    }
}
