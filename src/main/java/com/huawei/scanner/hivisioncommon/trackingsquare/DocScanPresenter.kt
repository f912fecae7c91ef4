package com.huawei.scanner.hivisioncommon.trackingsquare

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Point

interface DocScanPresenter {
    fun detectPoints(inputBitmap: Bitmap): Array<Point>
    /**
     * pointsFromAlgorithm holds detected points. The matrix maps camera-image coordinates to the
     * screen.
     */
    fun showPoints(pointsFromAlgorithm: Array<Point>, cameraImageToScreenMatrix: Matrix)
}
