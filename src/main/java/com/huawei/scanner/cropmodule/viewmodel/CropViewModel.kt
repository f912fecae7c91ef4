/*
 * Holds crop-screen state. initCrop loads a bitmap, computes its full-image corners and its
 * auto-detected borders through CalsaBexService, and publishes the starting quadrilateral. The
 * other actions switch cropPositionsLiveData between those two sets or publish the user's corners
 * to savedPositionsLiveData, and each sends a ScanModeReporter event. initCrop must run first,
 * because the bitmap and both corner sets are lateinit.
 */
package com.huawei.scanner.cropmodule.viewmodel

import android.graphics.Bitmap
import android.graphics.Point
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import calsabex.CalsaBexService
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.picture.PictureUtils
import com.huawei.scanner.e.e0.geometry.PointFormatter
import com.huawei.scanner.cropmodule.report.ScanModeReporter
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CropViewModel : ViewModel(), KoinComponent {
    /**
     * This becomes true after resetCropping and false after rectifyCropping, so observers can tell
     * which corner set is shown.
     */
    val resetLiveData = MutableLiveData(false)
    val cropPositionsLiveData = MutableLiveData<Array<Point>?>()
    val savedPositionsLiveData = MutableLiveData<Array<Point>?>()
    private lateinit var originBitmap: Bitmap
    private lateinit var cornerPositions: Array<Point>
    private lateinit var initialCropPositions: Array<Point>
    private val modeReporter: ScanModeReporter by inject()
    private val imageProcessor: CalsaBexService by inject()
    fun discardCropping() {
        Logger.logInfo("CropViewModel", "discardCropping")
        // Passing true reports the approach as icon under event 412.
        modeReporter.reportApproach(true)
    }

    fun initCrop(bitmap: Bitmap, pts: Array<Point>?, mode: String) {
        Logger.logInfo("CropViewModel", "init view model")
        originBitmap = bitmap
        cornerPositions = PictureUtils.getCornerPositions(originBitmap)
        // 自动识别边缘
        initialCropPositions = imageProcessor.findBorders(originBitmap)
        // 有保存的值，优先使用保存的值，否则使用自动识别的值
        cropPositionsLiveData.value = if (pts.isNullOrEmpty()) initialCropPositions else pts
        modeReporter.setModeName(mode)
    }

    fun rectifyCropping() {
        Logger.logInfo("CropViewModel", "rectifyCropping")
        // This restores the auto-detected borders, not any saved corners passed to initCrop.
        cropPositionsLiveData.value = initialCropPositions
        resetLiveData.value = false
        modeReporter.reportEvent415()
    }

    fun resetCropping() {
        Logger.logInfo("CropViewModel", "resetCropping")
        // This expands the crop to the corners of the whole image.
        cropPositionsLiveData.value = cornerPositions
        resetLiveData.value = true
        modeReporter.reportEvent414()
    }

    fun saveCropping(croppedPositions: Array<Point>) {
        Logger.logInfo("CropViewModel", "saveCropping")
        // Saved positions are published whatever their count; a count other than four is only
        // logged as an error.
        savedPositionsLiveData.value = croppedPositions
        if (croppedPositions.size == 4) {
            Logger.logInfo("CropViewModel", "cropped positions: ${PointFormatter.format(croppedPositions)}")
        } else {
            Logger.logError("CropViewModel", "cropped positions are not valid")
        }
        modeReporter.reportEvent413()
    }
}
