/*
 * Holds the pager's input list, mode name, selected page and output callback for the crop fragment
 * view model to read.
 */
package com.huawei.scanner.cropmodule.viewmodel

import androidx.lifecycle.ViewModel
import com.huawei.base.log.Logger
import com.huawei.scanner.cropmodule.rectify.CropImageState
import org.koin.core.component.KoinComponent

class CropViewPagerViewModel : ViewModel(), KoinComponent {
    var outputBitmapWithPoints = arrayListOf<CropImageState>()
        private set

    var callback: ((ArrayList<CropImageState>) -> Unit)? = null
        private set

    var modeName = ""
        private set

    private var selectedIndex = 0

    fun setInputValue(
        bitmapWithPointsList: ArrayList<CropImageState>,
        mode: String,
        selectedIndex: Int
    ) {
        Logger.logInfo(LOG_TAG, "setInputValue")

        // The caller's list itself is kept, so edits made through this property reach the caller.
        outputBitmapWithPoints = bitmapWithPointsList
        bitmapWithPointsList.forEach {
            // Entries with no saved crop start from their raw corners.
            if (it.croppedPositions.isEmpty()) {
                it.croppedPositions = it.rawPositions
            }
        }
        modeName = mode
        this.selectedIndex = selectedIndex
    }

    fun setOutputCallback(callBack: (ArrayList<CropImageState>) -> Unit) {
        callback = callBack
    }

    fun selectedIndex(): Int {
        return selectedIndex
    }

    companion object {
        private const val LOG_TAG = "CropViewPagerViewModel"
    }
}
