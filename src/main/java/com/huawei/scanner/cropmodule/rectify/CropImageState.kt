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

    /**
     * True after a reset to the whole picture, false after rectifying to the detected borders.
     */
    var cropped = false

    /**
     * The positions the picture is cropped to; the same as [points].
     */
    var croppedPositions: Array<Point>
        get() = points
        set(value) {
            points = value
        }

    val rectifyPositions: Array<Point>
        get() = rectifyPoints

    /**
     * The corners of the whole picture.
     */
    val rawPositions: Array<Point>
        get() = detectedPoints

    val inputData: Bitmap
        get() = bitmap

    val renderedBitmap: CachedBitmap
        get() = pictureData ?: PictureUtils.createCachedBitmap(bitmap)

    /**
     * The picture warped to [croppedPositions], once saved.
     */
    var outputData: Bitmap? = null

    constructor(bitmap: Bitmap, points: Array<Point>, rectifyPoints: Array<Point>) : this(bitmap, points) {
        this.rectifyPoints = rectifyPoints
    }
}
