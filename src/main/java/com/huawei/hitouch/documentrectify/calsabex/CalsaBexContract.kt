/*
 * Declares the presenter and view roles of the document rectify screen and the calls each makes on
 * the other. CalsaBexActivity creates both and links them with attachView and setPresenter. It
 * then feeds the presenter the shared bitmap and crop corners, and passes it back, menu,
 * permission and activity-result events. The presenter offers bitmap operations and button
 * handlers, while the view offers display updates for the crop skeleton, filters, menu bar,
 * progress bar and dialogs.
 */
package com.huawei.hitouch.documentrectify.calsabex

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point

interface CalsaBexContract {

    interface Presenter {
        fun attachView(view: CalsaBexContract.View)

        fun setOriginalBitmap(originalBitmap: Bitmap)

        fun setResultBitmap(resultBitmap: Bitmap)

        fun handleRectifyBitmap(intPosition: Array<Point>)

        fun initBackupBitmapAndPositions(intPosition: Array<Point>)

        fun handleRotateBitmap()

        fun saveBitmapToAlbum()

        fun startSaveBitmapAsPdfIntent()

        /**
         * The activity calls this only for request codes 1 and 2 with an OK result and non-null
         * data, and it ignores the Boolean.
         */
        fun handleSaveBitmapAsPdf(requestCode: Int, data: Intent): Boolean

        fun handleRenderBitmap(renderGroup: Int)

        fun handleRotateBtnClicked()

        fun bindEnterMethod(isEnterCamera: Boolean)

        fun handleResetCroppingBtnClicked()

        fun handleRectifyCroppingBtnClicked()

        fun handleDiscardCroppingBtnClicked()

        fun handleFilterBtnClicked()

        fun handleFilterOriginalBtnClicked()

        fun handleFilterStrengthenBtnClicked()

        fun handleFilterMonochromeBtnClicked()

        /**
         * The activity calls this once all required permissions are held after a permission
         * request.
         */
        fun invokePendingJobAndReset()

        fun handleCropBtnClicked()

        fun handleSaveCroppingBtnClicked()
    }

    interface View {
        fun getCroppedPositions(): Array<Point>

        fun showSaveAsPdfToast(filePath: String)

        fun showCropSkeleton()

        fun initCropSkeleton()

        fun hideCropSkeleton()

        fun switchRectifyInitialPosition(isCameraEnter: Boolean)

        fun updateSelectedFilter(filterGroup: Int)

        fun bindEnterMethod(isCameraEnter: Boolean)

        fun updateResultBitmap(resultBitmap: Bitmap)

        fun setOriginalBitmapWithPositions(originalBitmap: Bitmap, intPositions: Array<Point>)

        fun setPresenter(presenter: Presenter)

        fun initHwMenuBar()

        fun showHwMenuBar()

        fun hideHwMenuBar()

        fun hideProgressBar()

        fun showProgressBar()

        fun showFilterOptions()

        fun hideFilterOptions()

        fun resetFilterOptions()

        fun updateViewWhenBackPressed()

        /**
         * The activity calls this for the home menu item and ignores the returned dialog.
         */
        fun showExitDialog(): AlertDialog

        fun setDefaultClickListeners()

        /**
         * Called from the activity's onDestroy.
         */
        fun releaseAllDialogs()
    }
}
