/*
 * Drives crop editing across a pager of images. Each page has one CropSkeletonView in
 * cropSkeletonViewList, in the same order as the module view model's outputBitmapWithPoints.
 * setModuleViewModel must be called first, because every edit and save reads that lateinit
 * reference. Rectify and reset act on the page at currentIndex and flip isReset. saveOutput warps
 * each page's input bitmap with its on-screen corners and passes the whole list to the module's
 * callback, and every action reports an event through the injected ScanModeReporter.
 */
package com.huawei.scanner.cropmodule.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import calsabex.CalsaBexService
import com.huawei.base.log.Logger
import com.huawei.scanner.cropmodule.internal.CropSkeletonView
import com.huawei.scanner.cropmodule.report.ScanModeReporter
import com.huawei.scanner.cropmodule.rectify.CropImageState
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CropViewPagerFragmentViewModel : ViewModel(), KoinComponent {
    /**
     * Set to true after resetCropping and to false after rectifyCropping.
     */
    var isReset = MutableLiveData(false)
        private set

    private val cropModel: ScanModeReporter by inject()

    private val bitmapProcessor: CalsaBexService by inject()

    val currentIndex = MutableLiveData(0)

    val currentIndexSnapshot = MutableLiveData(0)

    private lateinit var moduleViewModel: CropViewPagerViewModel

    private var outputCallback: ((ArrayList<CropImageState>) -> Unit)? = null

    val cropSkeletonViewList = ArrayList<CropSkeletonView>()

    fun setModuleViewModel(viewModel: CropViewPagerViewModel) {
        // The callback is copied here, so a callback set on the module view model after this call
        // is never invoked.
        moduleViewModel = viewModel
        // Keep the module's output callback.
        outputCallback = moduleViewModel.callback

        cropModel.setModeName(moduleViewModel.modeName)
    }

    /**
     * With three views, index 3 gives null: the page edit is skipped, but isReset and the report
     * still update.
     */
    private fun indexIfValid(index: Int): Int? {
        if (index >= cropSkeletonViewList.size) {
            return null
        }
        return index
    }

    fun rectifyCropping() {
        Logger.logInfo(LOG_TAG, "rectifyCropping")

        currentIndex.value?.let {
            indexIfValid(it)?.run {
                // Inside apply, this is the page's CropImageState and this@run is the index.
                moduleViewModel.outputBitmapWithPoints[this].apply {
                    cropped = false
                    croppedPositions = rectifyPositions
                    cropSkeletonViewList[this@run].setImageAndPositions(renderedBitmap, rectifyPositions)
                }
            }
        }

        isReset.value = false
        cropModel.reportEvent415()
    }

    fun resetCropping() {
        Logger.logInfo(LOG_TAG, "resetCropping")

        currentIndex.value?.let {
            indexIfValid(it)?.run {
                moduleViewModel.outputBitmapWithPoints[this].apply {
                    // Only the displayed corners go back to rawPositions; croppedPositions keeps
                    // its current value.
                    cropped = true
                    cropSkeletonViewList[this@run].setImageAndPositions(
                        renderedBitmap,
                        rawPositions
                    )
                }
            }
        }

        isReset.value = true
        cropModel.reportEvent414()
    }

    fun saveOutput() {
        Logger.logInfo(LOG_TAG, "save output")

        // Each view needs a matching entry in outputBitmapWithPoints. Entries past the view count
        // reach the callback unchanged.
        cropSkeletonViewList.forEachIndexed { index, skeletonView ->
            moduleViewModel.outputBitmapWithPoints[index].apply {
                val inputBitmap = inputData
                val positions = skeletonView.croppedPositions
                croppedPositions = positions

                outputData = bitmapProcessor.warpImage(positions, inputBitmap)
            }
        }

        outputCallback?.invoke(moduleViewModel.outputBitmapWithPoints)
        cropModel.reportEvent413()
    }

    fun discardCropping() {
        Logger.logInfo(LOG_TAG, "discardCropping")

        cropModel.reportApproach(true)
    }

    fun getCurrentCropSkeletonView(): CropSkeletonView {
        // A null index falls back to page 0.
        return cropSkeletonViewList[currentIndex.value ?: 0]
    }

    companion object {
        private const val LOG_TAG = "CropViewPagerFragmentViewModel"
    }
}
