/*
 * Drives an editing screen that holds two bitmaps, front (index 0) and back (index 1), and their
 * crop corners. It rectifies each side from four corner points on its original bitmap and turns
 * the result by a number of quarter turns. It applies a filter to both sides after a short delay,
 * and saves the view's combined output once the keyguard is unlocked and storage permission is
 * granted, then opens the saved image. setOriginalBitmap must run before
 * initBackupBitmapAndPositions, or no positions are set up. View calls are skipped while no view
 * is attached. invokePendingJobAndReset must be called once the permission result arrives, or a
 * deferred save never runs.
 */
package com.huawei.hitouch.calsabex.brararo

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.net.Uri
import com.huawei.base.log.Logger
import app.common.ActivityStarter
import com.huawei.common.rectify.DocumentRectifyModel
import com.huawei.hitouch.calsabex.documenttagfile.DocumentTagFileApi
import com.huawei.hitouch.calsabex.reporter.CalsaBexReporter
import com.huawei.hitouch.calsabex.reporter.BraraRoReporter
import com.huawei.scanner.basicmodule.permission.PermissionHelper
import com.huawei.scanner.basicmodule.util.permission.PermissionType
import com.huawei.scanner.keyguard.unlock.UnlockController as KeyguardUnlock
import com.huawei.scanner.keyguard.unlock.ContinueCallback as KeyguardUnlockCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class BraraRoPresenter(private val activity: Activity) : BraraRoContract.Presenter, KoinComponent {
    /**
     * Number of quarter turns (0 to 3) for each side, taken from calculateRotateDegree and applied
     * after rectification in handleRectifiedBitmap.
     */
    private var currDegreeBack = 0
    private var currDegreeFront = 0
    private var filterMode = false
    private var isClipped = false
    private var modeIsCamera = false
    /**
     * Work deferred while the storage permission request is outstanding; a second request before
     * the result replaces it.
     */
    private var pendingJob: (() -> Unit)? = null
    private var view: BraraRoContract.View? = null
    private val uiScope: CoroutineScope = get(named("Coroutine_Scope_Ui"))
    /**
     * Cropped bitmaps are the source for filter rendering, with the original used when they are
     * null; result bitmaps hold the latest rendered output, which is what gets saved.
     */
    private var croppedBitmapFront: Bitmap? = null
    private var croppedBitmapBack: Bitmap? = null
    private var resultBitmapFront: Bitmap? = null
    private var resultBitmapBack: Bitmap? = null
    private var originBitmapFront: Bitmap? = null
    private var originBitmapBack: Bitmap? = null
    private val calsaBexModel: DocumentRectifyModel by inject()
    private val documentTagFileApi: DocumentTagFileApi by inject { parametersOf(activity) }
    private val calsaBexReporter: CalsaBexReporter by inject()
    private val braraRoReporter: BraraRoReporter by inject()
    private val keyguardUnlock: KeyguardUnlock by inject()
    /**
     * Holds one of the FILTER_ constants; it is overwritten synchronously by handleRenderBitmap
     * before the delayed render reads it.
     */
    private var lastSelectedFilter = FILTER_ORIGINAL
    private var updateTimer: Job? = null
    /**
     * Reset positions are the four corners of the whole original bitmap; rectify positions are the
     * parsed corners, or the reset corners when none were parsed. Both stay empty until
     * setupBitmapAndPositions runs for that side.
     */
    private var resetPositionFront: Array<Point> = arrayOf()
    private var rectifyPositionFront: Array<Point> = arrayOf()
    private var resetPositionBack: Array<Point> = arrayOf()
    private var rectifyPositionBack: Array<Point> = arrayOf()

    /**
     * Sets up the front, then the back, then renders both with the strengthen filter, which also
     * makes it the selected filter.
     */
    override fun initBackupBitmapAndPositions(parsedPositionsFront: Array<Point>, parsedPositionsBack: Array<Point>) {
        Logger.info(TAG, "initBackupBitmapAndPositions")
        setupBitmapAndPositions(parsedPositionsFront, 0)
        setupBitmapAndPositions(parsedPositionsBack, 1)
        handleRenderByFilter(FILTER_STRENGTHEN)
    }

    override fun setOriginalBitmap(bitmapFront: Bitmap, bitmapBack: Bitmap) {
        Logger.info(TAG, "setOriginalBitmap")
        originBitmapFront = bitmapFront
        originBitmapBack = bitmapBack
    }

    override fun attachView(view: BraraRoContract.View) {
        Logger.info(TAG, "attachView")
        this.view = view
    }

    /**
     * Both the cropped and the result fields point at the given bitmaps, so later filter renders
     * start from them rather than from the originals.
     */
    override fun setResultBitmap(bitmapFront: Bitmap, bitmapBack: Bitmap) {
        Logger.info(TAG, "setResultBitmap")
        resultBitmapFront = bitmapFront
        resultBitmapBack = bitmapBack
        croppedBitmapFront = bitmapFront
        croppedBitmapBack = bitmapBack
    }

    override fun saveBitmapToAlbum() {
        Logger.info(TAG, "saveBitmapToAlbum")
        // The unlock callback gates the permission check, which in turn gates the save, so saving
        // runs only after both have passed.
        keyguardUnlock.unlockWithActivity(activity, object : KeyguardUnlockCallback {
            override fun onContinue() {
                checkPermissionAndHandleTask { handleSaveBitmapToAlbum() }
            }
        })
    }

    override fun handleRectifyBitmap(positions: Array<Point>, index: Int) {
        Logger.info(TAG, "handleRectifyBitmap, index: $index")
        handleRectifiedBitmap(positions, index)
    }

    override fun handleRenderBitmap(lastSelectedFilter: Int) {
        Logger.info(TAG, "handleRenderBitmap: $lastSelectedFilter")
        this.lastSelectedFilter = lastSelectedFilter
        updateTimer?.cancel()
        // Restart the delayed render so that quick successive requests only render once
        updateTimer = uiScope.launch {
            // Shown at the start of every job and hidden only at the end of
            // updateResultBitmapFromBackup, so a cancelled job leaves it to the job that replaced
            // it.
            view?.showProgressBar()
            delay(JOB_UPDATE_INTERVAL)
            updateResultBitmapFromBackup()
        }
    }

    override fun handleCropBtnClicked() {
        Logger.info(TAG, "handleCropBtnClicked")
        view?.hideFilterOptions()
        filterMode = false
        view?.showCropSkeleton()
        view?.showCropSkeletonPageWithIndex(0)
        calsaBexReporter.reportClickCut(modeIsCamera, true)
    }

    override fun handleFilterBtnClicked() {
        Logger.info(TAG, "handleFilterBtnClicked")
        view?.hideCropSkeleton()
        // Toggles between showing and hiding the filter options; the new state is what gets
        // reported.
        filterMode = if (filterMode) {
            view?.hideFilterOptions()
            false
        } else {
            view?.showFilterOptions()
            true
        }
        calsaBexReporter.reportClickEffect(filterMode, modeIsCamera, true)
    }

    override fun handleWatermarkBtnClicked() {
        Logger.info(TAG, "handleWaterMarkBtnClicked")
        // With no view attached this reads as false, so the watermark is reported as being added.
        val watermarkStatus = view?.watermarkStatus == true
        if (watermarkStatus) {
            view?.hideWatermark()
        } else {
            view?.showWatermark()
        }
        braraRoReporter.reportAddWatermark(!watermarkStatus, modeIsCamera)
    }

    override fun handleDiscardCroppingBtnClicked() {
        Logger.info(TAG, "handleDiscardCroppingBtnClicked")
        view?.hideCropSkeleton()
        // When no view is attached the index is null, which does not equal 0, so the click is
        // reported for the back side.
        val isFront = view?.getCropSkeletonIndex() == 0
        calsaBexReporter.reportClickX(true, true, isFront)
    }

    override fun handleResetCroppingBtnClicked() {
        Logger.info(TAG, "handleResetCroppingBtnClicked")
        // Reset restores the whole-image corners of the current side, while
        // handleCroppingBtnClicked restores its rectify corners; both go through
        // updateResetStatusAndCheckIsFront.
        val index = view?.getCropSkeletonIndex()
        if (index != null) {
            val isFront = updateResetStatusAndCheckIsFront(true, index)
            calsaBexReporter.reportClickRestore(true, isFront)
        }
    }

    override fun handleCroppingBtnClicked() {
        Logger.info(TAG, "handleRectifyCroppingBtnClicked")
        val index = view?.getCropSkeletonIndex()
        if (index != null) {
            val isFront = updateResetStatusAndCheckIsFront(false, index)
            calsaBexReporter.reportClickCorrection(true, isFront)
        }
    }

    override fun handleSaveCroppingBtnClicked() {
        Logger.info(TAG, "handleSaveCroppingBtnClicked")
        val croppedPositions = view?.croppedPositions
        // Requires exactly two position arrays of four points each; otherwise nothing is
        // rectified, but the steps after this branch still run.
        if (croppedPositions != null && croppedPositions.size == DEFAULT_CROP_SKELETON_SIZE
            && croppedPositions[0].size == POSITIONS_SIZE && croppedPositions[1].size == POSITIONS_SIZE
        ) {
            Logger.info(
                TAG,
                "cropped positions front: " + croppedPositions[0][0].x + " " + croppedPositions[0][0].y + " " +
                    croppedPositions[0][1].x + " " + croppedPositions[0][1].y + " " +
                    croppedPositions[0][2].x + " " + croppedPositions[0][2].y + " " +
                    croppedPositions[0][3].x + " " + croppedPositions[0][3].y
            )
            Logger.info(
                TAG,
                "cropped positions back: " + croppedPositions[1][0].x + " " + croppedPositions[1][0].y + " " +
                    croppedPositions[1][1].x + " " + croppedPositions[1][1].y + " " +
                    croppedPositions[1][2].x + " " + croppedPositions[1][2].y + " " +
                    croppedPositions[1][3].x + " " + croppedPositions[1][3].y
            )
            // Each side is rectified independently from its own original bitmap and its own
            // rotation count.
            handleRectifyBitmap(croppedPositions[0], 0)
            handleRectifyBitmap(croppedPositions[1], 1)
        } else {
            Logger.error(TAG, "cropped positions are not valid")
        }
        view?.hideCropSkeleton()
        // Re-renders from the new cropped bitmaps and resets the selection to the strengthen
        // filter, discarding any filter chosen earlier.
        handleRenderByFilter(FILTER_STRENGTHEN)
        // One report per side; the two calls differ only in their second argument.
        calsaBexReporter.reportClickOk(true, true)
        calsaBexReporter.reportClickOk(true, false)
        isClipped = true
    }

    override fun handleFilterOriginalBtnClicked() {
        handleRenderByFilter(FILTER_ORIGINAL)
        calsaBexReporter.reportSelectEffect("original", true)
    }

    override fun handleFilterMonochromeBtnClicked() {
        handleRenderByFilter(FILTER_MONOCHROME)
        calsaBexReporter.reportSelectEffect("monochrome", true)
    }

    override fun handleFilterStrengthenBtnClicked() {
        handleRenderByFilter(FILTER_STRENGTHEN)
        calsaBexReporter.reportSelectEffect("strengthen", true)
    }

    override fun bindEnterMethod(isCameraEnter: Boolean) {
        Logger.info(TAG, "bindEnterMethod")
        this.modeIsCamera = isCameraEnter
    }

    override fun invokePendingJobAndReset() {
        Logger.info(TAG, "invokePendingJobAndReset")
        // Cleared after running so that a deferred job runs at most once.
        pendingJob?.invoke()
        pendingJob = null
    }

    override fun handleCropSkeletonPageFrontClicked() {
        Logger.info(TAG, "handleCropSkeletonPageFrontClicked")
        handleCropSkeletonPageClicked(0)
    }

    override fun handleCropSkeletonPageBackClicked() {
        Logger.info(TAG, "handleCropSkeletonPageBackClicked")
        handleCropSkeletonPageClicked(1)
    }

    private fun setupBitmapAndPositions(parsedPositions: Array<Point>, index: Int) {
        // Index 0 selects the front; any other index selects the back. A side whose original
        // bitmap is null is skipped entirely.
        val originBitmap = if (index == 0) originBitmapFront else originBitmapBack
        if (originBitmap != null) {
            // Corners start at the top left and go clockwise. For a 1000x600 bitmap they are
            // (0,0), (1000,0), (1000,600), (0,600), which gives a rotation of 0 quarter turns.
            val resetPositions = arrayOf(
                Point(0, 0),
                Point(originBitmap.width, 0),
                Point(originBitmap.width, originBitmap.height),
                Point(0, originBitmap.height)
            )
            var positions = parsedPositions
            // Only an empty array is replaced. A non-empty array of the wrong size is kept, and
            // calculateRotateDegree returns 0 for it.
            if (positions.isEmpty()) {
                Logger.info(TAG, "parsedPositionsFront is not valid")
                positions = resetPositions
            }
            if (index == 0) {
                resetPositionFront = resetPositions
                rectifyPositionFront = positions
                currDegreeFront = calculateRotateDegree(positions)
            } else {
                resetPositionBack = resetPositions
                rectifyPositionBack = positions
                currDegreeBack = calculateRotateDegree(positions)
            }
            view?.setOriginalBitmapWithPositions(originBitmap, positions, index)
        }
    }

    /**
     * Always rectifies from the original bitmap, not from the last crop, so the points are read in
     * the original bitmap's coordinates and repeated crops do not compound.
     */
    private fun handleRectifiedBitmap(points: Array<Point>, index: Int) {
        var bitmap: Bitmap? = null
        if (index == 0) {
            val originBitmap = originBitmapFront
            val rectifiedBitmap = if (originBitmap != null) {
                calsaBexModel.doRectifyBitmap(points, originBitmap)
            } else {
                null
            }
            if (rectifiedBitmap != null) {
                bitmap = calsaBexModel.doRotateBitmap(rectifiedBitmap, currDegreeFront)
            }
        } else {
            val originBitmap = originBitmapBack
            val rectifiedBitmap = if (originBitmap != null) {
                calsaBexModel.doRectifyBitmap(points, originBitmap)
            } else {
                null
            }
            if (rectifiedBitmap != null) {
                bitmap = calsaBexModel.doRotateBitmap(rectifiedBitmap, currDegreeBack)
            }
        }
        // A null or recycled bitmap is not shown, yet the fields below are still assigned. A null
        // there makes the next render fall back to the original bitmap.
        if (bitmap != null && !bitmap.isRecycled) {
            view?.updateResultBitmap(bitmap, index)
        }
        if (index == 0) {
            croppedBitmapFront = bitmap
            resultBitmapFront = bitmap
        } else {
            croppedBitmapBack = bitmap
            resultBitmapBack = bitmap
        }
    }

    private fun handleRenderByFilter(filter: Int) {
        // handleRenderBitmap stores the filter before returning, so the view's selected filter is
        // the one just requested, not the previous one.
        handleRenderBitmap(filter)
        view?.resetFilterOptions()
        view?.updateSelectedFilter(lastSelectedFilter)
    }

    private fun handleCropSkeletonPageClicked(index: Int) {
        view?.hideFilterOptions()
        filterMode = false
        view?.showCropSkeleton()
        view?.showCropSkeletonPageWithIndex(index)
        braraRoReporter.reportImageClickingArea(index == 0)
    }

    fun checkPermissionAndHandleTask(pendingJob: () -> Unit) {
        Logger.info(TAG, "checkPermissionAndHandleTask")
        // When the permission is already granted, the job runs at once on the calling thread.
        if (!PermissionHelper.hasPermission(PermissionType.STORAGE, activity)) {
            Logger.info(TAG, "save bitmap to album permission not granted")
            // The job is kept until the permission result arrives
            get<PermissionHelper>().requestPermission(PermissionType.STORAGE, activity, 24000)
            this.pendingJob = pendingJob
        } else {
            pendingJob.invoke()
        }
    }

    fun handleSaveBitmapToAlbum() {
        Logger.info(TAG, "saveBitmapToAlbum is called")
        val resultBitmapFront = this.resultBitmapFront
        val resultBitmapBack = this.resultBitmapBack
        // Both result bitmaps must be present and not recycled. The view then combines them into
        // one bitmap, which is what gets stored.
        if (resultBitmapFront != null && !resultBitmapFront.isRecycled
            && resultBitmapBack != null && !resultBitmapBack.isRecycled
        ) {
            val resultBitmapFromView = view?.getResultBitmapFromView(resultBitmapFront, resultBitmapBack)
            var uri: Uri? = null
            if (resultBitmapFromView != null) {
                uri = documentTagFileApi.saveIDCardBitmap(resultBitmapFromView)
            }
            if (uri != null) {
                jumpToGallery(uri)
            }
            // Reported whenever the bitmaps were valid, even if no Uri came back and the gallery
            // was not opened.
            braraRoReporter.reportSaveComplete(
                isClipped,
                lastSelectedFilter,
                view?.watermarkStatus == true,
                modeIsCamera
            )
            return
        }
        Logger.info(TAG, "Invalid origin bitmap or result bitmap, end saving bitmap to album.")
    }

    private fun jumpToGallery(uri: Uri) {
        Logger.info(TAG, "jumpToGalleryAndFinish")
        val intent = Intent("android.intent.action.VIEW", uri)
        intent.setDataAndType(uri, "image/jpeg")
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK, which
        // is added next; together they clear any existing task of the viewer before it starts.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ActivityStarter.startActivity(activity, intent)
    }

    private fun updateResultBitmapFromBackup() {
        Logger.info(TAG, "updateResultBitmapFromBackup is called")
        // Renders from the cropped bitmap when there is one, otherwise from the original, so a
        // filter can be applied before any crop.
        var bitmapFront = croppedBitmapFront ?: originBitmapFront
        var bitmapBack = croppedBitmapBack ?: originBitmapBack
        if (bitmapFront != null && !bitmapFront.isRecycled && bitmapBack != null && !bitmapBack.isRecycled) {
            bitmapFront = calsaBexModel.doRenderBitmap(lastSelectedFilter, bitmapFront, false)
            bitmapBack = calsaBexModel.doRenderBitmap(lastSelectedFilter, bitmapBack, false)
            // A null or recycled render is not shown, but it is still stored below. If the sources
            // were invalid, the sources themselves are stored as results.
            if (bitmapFront != null && !bitmapFront.isRecycled && bitmapBack != null && !bitmapBack.isRecycled) {
                view?.updateResultBitmaps(bitmapFront, bitmapBack)
            }
        } else {
            Logger.error(TAG, "retrieve bitmap is null or recycled")
        }
        resultBitmapFront = bitmapFront
        resultBitmapBack = bitmapBack
        // Runs on every path, closing the progress bar opened in handleRenderBitmap.
        view?.hideProgressBar()
    }

    private fun updateResetStatusAndCheckIsFront(isReset: Boolean, index: Int): Boolean {
        // The reset flag picks whole-image corners or rectify corners. Only the requested side is
        // redrawn on its original bitmap, and the view is told which starting set is in use.
        val positionsFront = if (isReset) resetPositionFront else rectifyPositionFront
        val positionsBack = if (isReset) resetPositionBack else rectifyPositionBack
        val isFront = index == 0
        val originBitmap = if (isFront) originBitmapFront else originBitmapBack
        val positions = if (isFront) positionsFront else positionsBack
        if (originBitmap != null) {
            view?.setOriginalBitmapWithPositions(originBitmap, positions, index)
        }
        view?.switchCroppingInitialPosition(isReset)
        return isFront
    }

    // Returns the rotation as a number of quarter turns
    private fun calculateRotateDegree(points: Array<Point>): Int {
        // Only the first two corners decide the result, and 0 is returned unless exactly four
        // points are given.
        var degree = 0
        if (points.size == POSITIONS_SIZE) {
            val deltaY = points[0].y - points[1].y
            val deltaX = points[0].x - points[1].x
            // When the vertical gap wins, the first corner sitting below the second gives 3 and
            // above it gives 1. For example, (100,500) then (100,100) gives 3, which is 270
            // degrees.
            if (Math.abs(deltaY) > Math.abs(deltaX)) {
                if (points[0].y > points[1].y) {
                    degree = 3
                } else if (points[0].y < points[1].y) {
                    degree = 1
                }
            } else if (points[0].x >= points[1].x && points[0].x > points[1].x) {
                degree = 2
            }
            Logger.info(TAG, "calculated degree is " + degree * 90)
        } else {
            Logger.info(TAG, "positions size is invalid, will use default degree")
        }
        return degree
    }

    companion object {
        /**
         * The crop skeleton must supply exactly this many position arrays, one per side.
         */
        private const val DEFAULT_CROP_SKELETON_SIZE = 2
        const val FILTER_MONOCHROME = 2
        const val FILTER_ORIGINAL = 1
        const val FILTER_STRENGTHEN = 3
        /**
         * Debounce delay in milliseconds before a requested filter render runs.
         */
        private const val JOB_UPDATE_INTERVAL = 50L
        private const val POSITIONS_SIZE = 4
        private const val TAG = "BraraRoPresenter"
    }
}
