/*
 * Runs the paper-restore camera mode and turns either a camera capture or gallery bitmaps into a
 * list of FunctionBarImage entries that it hands to ExamPaperRestoreActivity. setActivity has to
 * run first, because the camera controller, the menus, the function bar, the orientation listener
 * and the activity launch all depend on the stored activity, and null checks skip those steps
 * until it is set. The model from scanAlgorithm is shared state: it is prepared on arriving in the
 * mode, used on gallery input, and released on leaving or on destroy. The matrix field is written
 * by getMatrixUpdatedByMode and read by the frame callback that resume installs.
 */
package com.huawei.scanner.paperrestore.preview

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Size
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import com.huawei.base.log.Logger
import com.huawei.base.util.startActivitySafely
import com.huawei.bottomtabs.api.functionbar.FunctionBarCallback
import com.huawei.bottomtabs.api.functionbar.FunctionBarImage
import com.huawei.bottomtabs.api.functionbar.FunctionBarProvider
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.basicmodule.util.picture.PictureUtils
import com.huawei.scanner.cameramodule.CameraPreviewHost
import com.huawei.scanner.cameramodule.preview.PreviewMatrixBuilder
import com.huawei.scanner.doccommon.orientation.ScreenOrientationListener
import com.huawei.scanner.doccommon.preview.DocScanPreviewProvider
import com.huawei.scanner.doccommon.report.HuashanReporter
import com.huawei.scanner.hivisioncommon.calorie.MenuFactory
import com.huawei.scanner.hivisioncommon.calorie.MenuItem2
import com.huawei.scanner.hivisioncommon.gallery.BitmapListCallback
import com.huawei.scanner.hivisioncommon.mainui.contract.CommonModeInfo
import com.huawei.scanner.hivisioncommon.mainui.contract.MainView
import com.huawei.scanner.hivisioncommon.mainui.contract.ModeController
import com.huawei.scanner.hivisioncommon.mode.ModeRectInfo
import com.huawei.scanner.hivisioncommon.trackingsquare.DocScanFragment
import com.huawei.scanner.hivisioncommon.trackingsquare.ScanController
import com.huawei.scanner.paperrestore.DimenResources
import com.huawei.scanner.paperrestore.RestoreModes
import com.huawei.scanner.paperrestore.editview.ExamPaperRestoreActivity
import com.huawei.scanner.paperrestore.report.MiscReporter
import com.huawei.scanner.common.util.camera.CameraPreviewSizes
import calsabex.CalsaBexModelProvider
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * Acts as the ModeController for the paper mode and as the BitmapListCallback for gallery results.
 * The `by inject()` dependencies are resolved lazily by Koin on first use.
 */
class PaperRestorePreviewPresenter : ModeController, BitmapListCallback, KoinComponent {
    private val trackingSquarePresenter: ScanController by inject()

    private val trackingHelper: DocScanFragment by inject()

    private val scanAlgorithm: CalsaBexModelProvider by inject()

    private val docPresenter: HuashanReporter by inject()

    private val restorePresenter: MiscReporter by inject()

    /**
     * Set by setActivity. While it is null, menu creation, capture setup, orientation listening
     * and activity launches have no activity to use.
     */
    private var activity: Activity? = null

    private var mainPresenter: MainView? = null

    /**
     * Created in setActivity from the camera API of a CameraPreviewHost that is built for the same
     * activity.
     */
    private var cameraController: DocScanPreviewProvider? = null

    /**
     * Replaced by a new listener on each resume when an activity is present.
     */
    private var orientationListener: ScreenOrientationListener? = null

    /**
     * Resolved eagerly, unlike the injected fields, and assigned before the init block, which
     * needs it.
     */
    private val commonModeInfo: CommonModeInfo = get()

    override fun getCommonModeInfo(): CommonModeInfo = commonModeInfo

    /**
     * Identity until getMatrixUpdatedByMode runs. After that it holds the builder's image matrix,
     * which every preview frame is scanned with.
     */
    private var matrix = Matrix()

    init {
        Logger.info(TAG, "init")
        // Registers the mode rect as the full display size plus a scaled dimension, under mode
        // PAPER and the name "paper_restore".
        commonModeInfo.updateResult(
                ModeRectInfo(BaseAppUtil.getDisplayWidthPixels(),
                        BaseAppUtil.getDisplayHeightPixels(),
                        BaseAppUtil.getScaledDimension(DimenResources.dimenId).toInt()),
                RestoreModes.PAPER, "paper_restore", false)
    }

    override fun getMoreMenuList(): List<MenuItem2> {
        // Resolved inside the function on each call. The items are built for whatever activity is
        // stored, which may still be null.
        val menuManager: MenuFactory by inject()
        val menuIds: MutableList<String> = ArrayList()
        menuIds.add("MENU_SETTINGS")
        menuIds.add("MENU_ABOUT")
        menuIds.add("MENU_QUESTION_SUGGESTION")
        return menuManager.createMenuItems(menuIds, activity)
    }

    override fun onDisclaimerConfirmed() {}

    override fun isNeedCheckNetwork(): Boolean {
        return false
    }

    override fun isNeedShowTopTip(): Boolean {
        return false
    }

    override fun isNeedStartWhenNetworkChanged(): Boolean {
        return false
    }

    override fun isCapturing(): Boolean {
        return false
    }

    override fun setMainPresenter(mainPresenter: MainView) {
        this.mainPresenter = mainPresenter
    }

    override fun capture() {
        Logger.info(TAG, "capture")
        // The cast requires the activity to be a FragmentActivity. If the activity or the provider
        // is null, manager is null, so no callback or bottom fragment is installed, while zoom is
        // still disabled and the guide view is still hidden.
        val manager = activity?.let {
            FunctionBarProvider.provider?.createFunctionBar(it as FragmentActivity)
        }

        manager?.registerCallback(object : FunctionBarCallback {
            override fun onStart() {
                mainPresenter?.resetUi()
                mainPresenter?.showNewGuideEntranceView()
            }

            // Camera results are labelled "camera", whereas gallery results are labelled "pic".
            // The UI is reset only after the launch has been requested.
            override fun onImagesLoaded(imageInfo: ArrayList<FunctionBarImage>) {
                restorePresenter.reportCount(imageInfo.size)
                launchExamPaperRestore(imageInfo, "camera")
                mainPresenter?.resetUi()
            }

            // Suspends until the camera controller delivers a frame. With no controller the
            // capture is null.
            override suspend fun decodeBitmap(): Bitmap? {
                restorePresenter.reportMainSource()
                val captureBitmap = cameraController?.captureSuspend()
                // With no listener the orientation is treated as 0. For example, 90 rotates the
                // frame by 90 and 0 returns it unchanged.
                val orientation = orientationListener?.orientation ?: 0
                // Rotate the captured frame to match the current device orientation
                val finalBitmap = if (orientation != 0) {
                    BitmapUtil.rotateBitmap(captureBitmap, orientation)
                } else {
                    captureBitmap
                }
                // Only a non-null bitmap is reported.
                finalBitmap?.let { docPresenter.reportBitmap("paper_restore", it) }
                return finalBitmap
            }
        })
        mainPresenter?.disableZoomGesture()
        // createFragment is called on the function bar itself, and the result becomes the bottom
        // bar's fragment.
        manager?.run {
            mainPresenter?.getBottomBarView()?.setBottomBarFragment(
                    createFragment(modeName = "paper_restore")
            )
        }
        mainPresenter?.hideNewGuideEntranceView()
    }

    override fun destroy() {
        Logger.info(TAG, "destroy")
        // Releases only the model. The camera and the orientation listener are handled by pause.
        scanAlgorithm.provideModel().release()
    }

    override fun getMatrixUpdatedByMode(surfaceSize: Size): Matrix {
        // Maps the 1440x1080 preview stream onto the surface. The four adjustments are applied in
        // this order.
        val matrixBuilder = PreviewMatrixBuilder(CameraPreviewSizes.SIZE_1440X1080, surfaceSize, activity)
        with(matrixBuilder) {
            initScaled4To3Matrix()
            applyPadLandscape4To3()
            applyTopOffset4To3()
            applyLeftDxd4To3()
        }
        // The image matrix is kept for frame scanning, while getMatrix() is the one returned to
        // the caller, so the two may differ.
        matrix = matrixBuilder.imageMatrix
        return matrixBuilder.getMatrix()
    }

    override fun onBitmapsReceived(bitmapList: List<Bitmap>) {
        Logger.info(TAG, "handle gallery result")
        // An empty gallery result launches nothing.
        if (bitmapList.isEmpty()) {
            return
        }
        val restoreData: ArrayList<FunctionBarImage> = ArrayList()
        for (bitmap: Bitmap in bitmapList) {
            //init点对应
            val points = scanAlgorithm.provideModel().detectPoints(bitmap)
            // Each bitmap is straightened with the points that were detected on it. Both the
            // original and the rectified image are saved, and their paths go into FunctionBarImage
            // in the order original then rectified, together with the points.
            val rectBitmap = scanAlgorithm.provideModel().rectify(points, bitmap)
            val originRectPath = PictureUtils.saveBitmap(rectBitmap)
            restoreData.add(FunctionBarImage(PictureUtils.saveBitmap(bitmap), originRectPath, points))
            docPresenter.reportBitmap("paper_restore", bitmap)
        }
        launchExamPaperRestore(restoreData, "pic")
    }

    /**
     * Does nothing while no activity is stored. The list travels under the extra "bitmapId" and
     * the source label under "mode".
     */
    private fun launchExamPaperRestore(restoreList: ArrayList<FunctionBarImage>, mode: String) {
        activity?.also {
            val intent = Intent(it, ExamPaperRestoreActivity::class.java)
            intent.putParcelableArrayListExtra("bitmapId", restoreList)
            intent.putExtra("mode", mode)
            it.startActivitySafely(intent)
        }
    }

    override fun getExpectedBitmapSize(): Size? {
        // Null when there is no camera controller or it has no config.
        return cameraController?.getCameraConfig()?.getPictureStreamSize()
    }

    override fun getGallerySelectNumber(): Int {
        return 12
    }

    override fun isSupportGestureZoom(): Boolean {
        return true
    }

    override fun isHwAnimation(): Boolean {
        return false
    }

    override fun isConnectionNeeded(): Boolean {
        return false
    }

    override fun onSurfaceTextureUpdated() {
    }

    override fun onArrivedInMode(isShow: Boolean) {
        Logger.info(TAG, "onArrivedInMode: $isShow")
        // The model is prepared only when isShow is true; onLeaveMode releases it under the
        // same condition.
        if (isShow) {
            // The camera config is changed before the model is prepared.
            cameraController?.changeCameraConfig()
            scanAlgorithm.provideModel().prepare()
        }
    }

    override fun onLeaveMode(isLeave: Boolean) {
        Logger.info(TAG, "onLeaveMode: $isLeave")
        if (isLeave) {
            // Releases the model that onArrivedInMode prepared, then resets the UI and hides the
            // bottom bar fragment that capture installed.
            scanAlgorithm.provideModel().release()
            mainPresenter?.resetUi()
            mainPresenter?.getBottomBarView()?.disShowBottomBarFragment()
        }
    }

    override fun setIsMapDialogShow(isShow: Boolean) {
    }

    override fun start() {
    }

    override fun pause() {
        Logger.info(TAG, "pause")
        // Shows the mode fragment under the shared tag, then stops camera frames and orientation
        // updates.
        mainPresenter?.showModeFragment(FRAGMENT_TAG, trackingHelper)
        cameraController?.pause()
        orientationListener?.disable()
    }

    override fun resume() {
        Logger.info(TAG, "resume")
        // The scan controller is given its fragment before the camera resumes, so the first frames
        // already have a target.
        trackingSquarePresenter.setFragment(trackingHelper)
        mainPresenter?.showBottomFragment(FRAGMENT_TAG, trackingHelper)
        mainPresenter?.setTopTipVisible(true)
        cameraController?.resume { frame ->
            trackingSquarePresenter.scanDocRegion(frame, matrix)
        }
        activity?.let {
            // Builds a fresh listener for the current activity. Without an activity, any earlier
            // listener is enabled again.
            orientationListener = get { parametersOf(it) }
        }
        orientationListener?.enable()
    }

    override fun setActivity(activity: ComponentActivity) {
        this.activity = activity
        activity?.let {
            // Each call replaces the camera controller with one tied to the new activity.
            cameraController = get { parametersOf(get<CameraPreviewHost> { parametersOf(it) }.getCameraApi()) }
        }
    }

    companion object {
        /**
         * Used both when showing the bottom fragment on resume and when showing the mode fragment
         * on pause.
         */
        private const val FRAGMENT_TAG = "paperRestoreFragmentTag"

        private const val TAG = "PaperRestorePreviewPresenter"
    }
}
