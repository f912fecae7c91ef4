/*
 * Links detection to display. detectPoints passes a bitmap to the injected engine and returns its
 * points. showPoints maps points to screen space, flattens them to interleaved x,y floats and
 * pushes them to the listener given at construction.
 */
package com.huawei.scanner.hivisioncommon.trackingsquare

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Point
import com.huawei.base.log.Logger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DocScanPresenterImpl(private val fragment: ScanRegionListener) : DocScanPresenter, KoinComponent {
    private val detector by inject<DocScanEngine>()
    private val regionConverter by inject<PointsConverter>()
    private val transformer by inject<PointTransformer>()

    override fun showPoints(pointsFromAlgorithm: Array<Point>, cameraImageToScreenMatrix: Matrix) {
        // For example, mapped points (10,20),(30,40) reach the listener as [10,20,30,40].
        val points = transformer.mapPoints(pointsFromAlgorithm, cameraImageToScreenMatrix)
        val fs = regionConverter.toFloatArray(points)
        fragment.onRegionUpdate(fs)
    }

    override fun detectPoints(bitmap: Bitmap): Array<Point> {
        Logger.logVerbose("DocScanPresenter", "scanDocRegion")
        return detector.scan(bitmap)
    }

}
