/*
 * Holds the preview screen's source bitmap, scan mode and cropped result. applyCrop records the
 * corners and publishes the bitmap warped by CalsaBexService, and clearResult sets the result back
 * to null.
 */
package com.huawei.scanner.cropmodule.viewmodel

import android.graphics.Bitmap
import android.graphics.Point
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import calsabex.CalsaBexService
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class PreviewViewModel : ViewModel(), KoinComponent {
    val sourceLiveData = MutableLiveData<Bitmap>()
    val resultLiveData = MutableLiveData<Bitmap?>()
    var modeName: String = ""
        private set
    private val imageProcessor: CalsaBexService by inject()
    var cropPositions: Array<Point>? = null
        private set

    fun clearResult() {
        resultLiveData.value = null
    }

    fun initSource(source: Bitmap, mode: String) {
        sourceLiveData.value = source
        modeName = mode
    }

    fun applyCrop(positions: Array<Point>, bitmap: Bitmap) {
        // The corners are stored before warping, so they stay recorded even if warpImage throws.
        cropPositions = positions
        resultLiveData.value = imageProcessor.warpImage(positions, bitmap)
    }
}
