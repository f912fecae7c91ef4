/*
 * Splits a screen that handles a front page and a back page into a View and a Presenter, which get
 * references to each other through setPresenter and attachView. The Presenter receives button
 * clicks and requests to render, rectify and save bitmaps. The View exposes show and hide toggles
 * for the menu bar, progress bar, filters, watermark and crop skeleton. It also accepts original
 * and result bitmaps, either one page by index or both at once.
 */
package com.huawei.hitouch.calsabex.brararo

import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.Point

import com.huawei.hitouch.documentrectify.calsabex.CalsaBexContract

/**
 * Declare contract for MVP interactions between views and presenter.
 * Including:
 * (1) initialization of views
 * (2) handling callbacks of views.
 */
interface BraraRoContract : CalsaBexContract {
    interface View {
        fun setPresenter(presenter: Presenter)

        fun bindEnterMethod(isCameraEnter: Boolean)

        fun initHwMenuBar()

        fun setDefaultClickListeners()

        fun initWatermarkBackground()

        fun initImageGap()

        fun initCropSkeleton()

        fun hideHwMenuBar()

        fun showHwMenuBar()

        fun showProgressBar()

        fun hideProgressBar()

        fun hideFilterOptions()

        fun hideWatermark()

        fun updateViewWhenBackPressed()

        fun releaseAllDialogs()

        /**
         * Returns the dialog it shows, so the caller can keep a reference to it.
         */
        fun showExitDialog(): AlertDialog

        fun showWatermark(): AlertDialog

        fun hideCropSkeleton()
        fun showCropSkeleton()
        fun switchCroppingInitialPosition(showResult: Boolean)

        fun showFilterOptions()

        /**
         * The result is nullable, so callers must handle a missing bitmap.
         */
        fun getResultBitmapFromView(sourceBitmap: Bitmap, blackBackgroundBitmap: Bitmap): Bitmap?

        fun updateResultBitmaps(resultBitmap: Bitmap, viewOriginalBitmap: Bitmap)

        fun updateResultBitmap(resultBitmap: Bitmap, index: Int)

        /**
         * The points are the crop corners for the page at pageIndex.
         */
        fun setOriginalBitmapWithPositions(viewOriginalBitmap: Bitmap, points: Array<Point>, pageIndex: Int)

        fun showCropSkeletonPageWithIndex(index: Int)

        fun updateSelectedFilter(filterState: Int)

        fun resetFilterOptions()

        /**
         * Get view's watermark status.
         */
        val watermarkStatus: Boolean

        fun getCropSkeletonIndex(): Int

        /**
         * Holds one Point array per page, and handleRectifyBitmap takes one such array together
         * with its page index.
         */
        val croppedPositions: ArrayList<Array<Point>>
    }

    interface Presenter {
        fun attachView(view: View)

        fun handleWatermarkBtnClicked()

        fun handleFilterBtnClicked()

        fun handleCropBtnClicked()

        fun handleResetCroppingBtnClicked()

        fun handleDiscardCroppingBtnClicked()

        fun handleSaveCroppingBtnClicked()

        fun handleCroppingBtnClicked()

        fun handleFilterOriginalBtnClicked()

        fun handleFilterStrengthenBtnClicked()

        fun handleFilterMonochromeBtnClicked()

        fun handleRenderBitmap(lastSelectedFilter: Int)

        fun handleRectifyBitmap(croppedPositionArray: Array<Point>, pageIndex: Int)

        fun handleCropSkeletonPageFrontClicked()

        fun handleCropSkeletonPageBackClicked()

        /**
         * The front and back corner arrays are passed separately, one per page.
         */
        fun initBackupBitmapAndPositions(parsedPositionsFront: Array<Point>, parsedPositionsBack: Array<Point>)

        fun saveBitmapToAlbum()

        fun invokePendingJobAndReset()

        fun bindEnterMethod(isCameraEnter: Boolean)

        fun setOriginalBitmap(bitmapFront: Bitmap, bitmapBack: Bitmap)

        /**
         * Sets both pages in one call, whereas View.updateResultBitmap replaces a single page by
         * index.
         */
        fun setResultBitmap(bitmapFront: Bitmap, bitmapBack: Bitmap)
    }
}
