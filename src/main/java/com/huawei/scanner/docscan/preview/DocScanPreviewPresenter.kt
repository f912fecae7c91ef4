/*
 * Runs the document-scan camera mode: it drives the camera preview, passes each preview frame to
 * the tracking-square scanner, and turns camera captures or gallery bitmaps into FunctionBarImage
 * lists that it hands to CalsaBexActivity. setActivity must run first, because it creates the
 * camera controller and registers this object as a lifecycle observer; resume, pause and capture
 * then work through that controller and the main view. getMatrixUpdatedByMode writes
 * previewMatrix, which resume's frame callback reads, and resume creates the orientation listener
 * that decodeBitmap reads. Entering the mode initializes the border model, and leaving the mode or
 * destroy releases it.
 */
package com.huawei.scanner.docscan.preview

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Size
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.huawei.base.log.Logger
import com.huawei.base.util.startActivitySafely
import com.huawei.bottomtabs.api.functionbar.FunctionBarCallback
import com.huawei.bottomtabs.api.functionbar.FunctionBarHost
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
import com.huawei.scanner.docscan.DocScanResIds
import com.huawei.scanner.docscan.DocScanStrings
import com.huawei.scanner.docscan.analytics.DocScanReporter
import com.huawei.scanner.docscan.calsabex.CalsaBexActivity
import com.huawei.scanner.docscan.shortcut.DocScanShortcutHandler
import com.huawei.scanner.hivisioncommon.calorie.MenuActionListener
import com.huawei.scanner.hivisioncommon.calorie.MenuFactory
import com.huawei.scanner.hivisioncommon.calorie.MenuItem2
import com.huawei.scanner.hivisioncommon.gallery.BitmapListCallback
import com.huawei.scanner.hivisioncommon.mainui.contract.CommonModeInfo
import com.huawei.scanner.hivisioncommon.mainui.contract.MainView
import com.huawei.scanner.hivisioncommon.mainui.contract.ModeController
import com.huawei.scanner.hivisioncommon.mode.ModeRectInfo
import com.huawei.scanner.hivisioncommon.shortcuts.ShortcutIntentListener
import com.huawei.scanner.hivisioncommon.trackingsquare.DocScanFragment
import com.huawei.scanner.hivisioncommon.trackingsquare.ScanController
import com.huawei.scanner.common.util.camera.CameraPreviewSizes
import calsabex.CalsaBexModelProvider
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import java.util.ArrayList

/**
 * The injected properties resolve through Koin on first read, while commonModeInfo is fetched
 * eagerly during construction.
 */
class DocScanPreviewPresenter : ModeController, ShortcutIntentListener, LifecycleObserver, BitmapListCallback, KoinComponent {
    private var activity: Activity? = null
    /**
     * Stays null until setActivity runs, so every camera call before that is skipped by the safe
     * calls.
     */
    private var cameraController: DocScanPreviewProvider? = null
    private val commonModeInfo: CommonModeInfo = get()
    private var mainPresenter: MainView? = null
    private var orientationListener: ScreenOrientationListener? = null
    private val trackingSquareController: ScanController by inject()
    private val trackingSquare: DocScanFragment by inject()
    private val imageProcessor: CalsaBexModelProvider by inject()
    private val docCommonHelper: HuashanReporter by inject()
    /**
     * Starts as the identity matrix, so preview frames are scanned unmapped until
     * getMatrixUpdatedByMode has run once for a surface size.
     */
    private var previewMatrix: Matrix = Matrix()
    private val previewController: DocScanReporter by inject()
    /**
     * Built on first use, and it copies activity and mainPresenter at that moment. Later changes
     * to those fields, including the nulls set in onActivityDestroy, do not reach the handler.
     */
    private val captureController: DocScanShortcutHandler by lazy { resolveShortcutController() }

    /**
     * A new instance is registered on each function bar that capture creates. decodeBitmap
     * supplies the captured picture, and onImagesLoaded receives the images built from it.
     */
    inner class CaptureCallback : FunctionBarCallback {
        override fun onStart() {
            mainPresenter?.resetUi()
            mainPresenter?.showNewGuideEntranceView()
        }

        /**
         * The "camera" source tag tells CalsaBexActivity these images came from capture, while
         * gallery input is tagged "pic".
         */
        override fun onImagesLoaded(fromCaptureImages: ArrayList<FunctionBarImage>) {
            previewController.reportNum(fromCaptureImages.size)
            startCalsaBex(fromCaptureImages, "camera")
            mainPresenter?.resetUi()
        }

        /**
         * An orientation of 0 keeps the captured bitmap as it is, and any other value, such as 90,
         * rotates it by that amount. If capture yields null, the size is reported as -1 by -1 and
         * the bitmap report is skipped.
         */
        override suspend fun decodeBitmap(): Bitmap? {
            previewController.reportDocScanOpen()

            var bitmap = cameraController?.captureSuspend()
            val orientation = orientationListener?.orientation ?: 0
            if (orientation != 0) {
                bitmap = BitmapUtil.rotateBitmap(bitmap, orientation)
            }
            previewController.reportSize(bitmap?.width ?: -1,
                    bitmap?.height ?: -1)
            bitmap?.let { docCommonHelper.reportBitmap("doc_scan", it) }
            return bitmap
        }
    }

    /**
     * Fires when the activity that setActivity observes reaches ON_CREATE. This first touch of
     * captureController also builds the lazy shortcut handler.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onActivityCreate() {
        Logger.logInfo(TAG, "onActivityCreate")
        captureController.registerShortcutAddedReceiver()
    }

    /**
     * Dropping the activity and the view lets later calls fall through their safe calls instead of
     * touching a destroyed screen.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onActivityDestroy() {
        Logger.logInfo(TAG, "onActivityDestroy")
        captureController.unregisterShortcutAddedReceiver()
        activity = null
        mainPresenter = null
    }

    /**
     * Each call builds a fresh function bar and callback. If there is no activity or no provider,
     * nothing is registered, but zoom is still disabled and the guide entrance is still hidden.
     */
    override fun capture() {
        Logger.logInfo(TAG, "capture")
        val functionBar: FunctionBarHost? = activity?.let { FunctionBarProvider.provider?.createFunctionBar(it as FragmentActivity) }
        functionBar?.registerCallback(CaptureCallback())
        mainPresenter?.disableZoomGesture()
        functionBar?.let {
            mainPresenter?.getBottomBarView()?.setBottomBarFragment(
                    it.createFragment(modeName = "doc_scan"))
        }
        mainPresenter?.hideNewGuideEntranceView()
    }

    override fun destroy() {
        Logger.logInfo(TAG, "destroy")
        imageProcessor.provideModel()?.release()
    }

    override fun getCommonModeInfo(): CommonModeInfo {
        return this.commonModeInfo
    }

    /**
     * Returns null while no camera controller exists yet.
     */
    override fun getExpectedBitmapSize(): Size? {
        return cameraController?.getCameraConfig()?.getPictureStreamSize()
    }

    /**
     * Maps a 1440x1080 (4:3) camera frame onto the given surface. The builder's image matrix is
     * kept for scanning frames in resume, while getMatrix() goes back to the caller for display.
     */
    override fun getMatrixUpdatedByMode(surfaceSize: Size): Matrix? {
        val previewMatrixBuilder = PreviewMatrixBuilder(CameraPreviewSizes.SIZE_1440X1080,
                surfaceSize, activity)
        previewMatrixBuilder.initScaled4To3Matrix()
        previewMatrixBuilder.applyPadLandscape4To3()
        previewMatrixBuilder.applyTopOffset4To3()
        previewMatrixBuilder.applyLeftDxd4To3()
        previewMatrix = previewMatrixBuilder.imageMatrix
        return previewMatrixBuilder.getMatrix()
    }

    override fun getMoreMenuList(): List<MenuItem2> {
        // This local delegate resolves the factory on its first read, on the next line, so every
        // call asks Koin again.
        val menuInfo: MenuFactory by inject()
        return menuInfo.createMenuItems(listOf("MENU_SETTINGS", "MENU_ABOUT", "MENU_ADD_SHORT_CUT",
                "MENU_QUESTION_SUGGESTION"), activity, listener = object : MenuActionListener {
            // The listener reacts only to the add-shortcut entry and ignores every other menu
            // name.
            override fun onMenuAction(menuName: String) {
                if (menuName == "MENU_ADD_SHORT_CUT") {
                    previewController.reportDocScanMode()
                    captureController.addShortcut()
                }
            }
        })
    }

    /**
     * Initializes the model on arrival, which pairs with the release in onLeaveMode and destroy.
     */
    override fun onArrivedInMode(arrived: Boolean) {
        Logger.logInfo(TAG, "onArrivedInMode:$arrived")
        if (arrived) {
            cameraController?.changeCameraConfig()
            imageProcessor.provideModel()?.initialize()
        }
    }

    /**
     * An empty list returns before anything is launched.
     */
    override fun onBitmapsReceived(bitmapList: List<Bitmap>) {
        Logger.logInfo(TAG, "handle gallery result")
        if (bitmapList.isEmpty()) {
            return
        }

        val functionImages = ArrayList<FunctionBarImage>()
        for (bitmap in bitmapList) {
            // The model must be available here, because the !! operator throws otherwise. The warp
            // uses exactly the border coordinates found for the same bitmap.
            val coordinates = imageProcessor.provideModel()!!.findBorders(bitmap)
            val outbitmap = imageProcessor.provideModel()!!.warpImage(coordinates, bitmap)
            val outImage = PictureUtils.bitmapToString(outbitmap)
            // Each entry carries the encoded original, the encoded warped result and the border
            // coordinates, in that order.
            functionImages.add(FunctionBarImage(
                    PictureUtils.bitmapToString(bitmap),
                    outImage,
                    coordinates))
            docCommonHelper.reportBitmap("doc_scan", bitmap)
        }

        startCalsaBex(functionImages, "pic")
    }

    override fun onDisclaimerConfirmed() {
        // Do nothing.
    }

    override fun onLeaveMode(left: Boolean) {
        Logger.logInfo(TAG, "onLeaveMode:$left")
        if (left) {
            imageProcessor.provideModel()?.release()
            mainPresenter?.resetUi()
            mainPresenter?.getBottomBarView()?.disShowBottomBarFragment()
        }
    }

    /**
     * The caller's intent is modified in place, given the doc-scan action and the shortcut
     * entrance extra, and then stored by the shortcut handler.
     */
    override fun onShortcutIntent(intent: Intent) {
        with(intent) {
            action = "com.huawei.scanner.action.DOC_SCAN"
            putExtra("entrance_extra_key", "shortcut_scan")
        }
        captureController.setShortcutIntent(intent)
    }

    /**
     * The orientation listener is only disabled here, and resume replaces it with a new instance.
     */
    override fun pause() {
        Logger.logInfo(TAG, "pause")
        mainPresenter?.showModeFragment("docScanFragmentTag", trackingSquare)
        cameraController?.pause()
        orientationListener?.disable()
        captureController.dismissDialog()
    }

    override fun resume() {
        Logger.logInfo(TAG, "resume")
        // The shortcut dialog is not offered while the more-menu is open. A null main view counts
        // as not showing, so the dialog is tried in that case.
        if (mainPresenter?.isMoreMenuShowing() != true) {
            captureController.tryShowDialog()
        }
        trackingSquareController.setFragment(trackingSquare)
        mainPresenter?.showBottomFragment("docScanFragmentTag", trackingSquare)
        mainPresenter?.setTopTipVisible(true)
        // Every preview bitmap is scanned with whatever previewMatrix holds at the time of that
        // frame.
        cameraController?.resume(fun(bitmap: Bitmap) {
            trackingSquareController.scanDocRegion(bitmap, previewMatrix)
        })
        // A new listener is fetched from Koin with the activity as its parameter. If activity is
        // null, the previous listener stays in place and is re-enabled.
        activity?.let { orientationListener = getKoin().get(parameters = { parametersOf(it) }) }
        orientationListener?.enable()
    }

    /**
     * Must run before resume, capture or getExpectedBitmapSize, since those calls depend on the
     * activity and camera controller it sets.
     */
    override fun setActivity(activity: ComponentActivity) {
        Logger.logInfo(TAG, "setActivity")
        this.activity = activity
        if (activity is LifecycleOwner) {
            activity.lifecycle.addObserver(this)
        }
        // The camera controller is built from the scan controller of the CameraPreviewHost
        // resolved for this same activity.
        cameraController = getKoin().get(parameters = {
            parametersOf(getKoin().get<CameraPreviewHost>(parameters = { parametersOf(activity) })
                    .getScanController())
        })
    }

    override fun setMainPresenter(mainPresenter: MainView) {
        this.mainPresenter = mainPresenter
    }

    override fun start() {
        Logger.logInfo(TAG, "start")
    }

    /**
     * Copies the current field values once, so the handler sees the activity and view only as they
     * were on first access.
     */
    private fun resolveShortcutController(): DocScanShortcutHandler {
        return get<DocScanShortcutHandler>().apply {
            activity = this@DocScanPreviewPresenter.activity
            mainView = this@DocScanPreviewPresenter.mainPresenter
        }
    }

    /**
     * Nothing is launched without an activity. The images travel as a parcelable list under
     * "listImages", and the source goes under "entrance".
     */
    private fun startCalsaBex(docs: ArrayList<FunctionBarImage>, from: String) {
        activity?.let {
            val intent = Intent(it, CalsaBexActivity::class.java)
            intent.putParcelableArrayListExtra("listImages", docs)
            intent.putExtra("entrance", from)
            activity?.startActivitySafely(intent)
        }
    }

    /**
     * This block runs after the property initializers above, so commonModeInfo is already
     * resolved. The mode rectangle uses the full display size plus a scaled margin.
     */
    init {
        val captureViewMargin = BaseAppUtil.getScaledDimension(DocScanResIds.secondResId).toInt()
        val modeRectInfo = ModeRectInfo(BaseAppUtil.getDisplayWidthPixels(),
                BaseAppUtil.getDisplayHeightPixels(), captureViewMargin)
        commonModeInfo.updateResult(modeRectInfo, DocScanStrings.modeTitle, "doc_scan", false)
    }

    /**
     * Reports 12 as the gallery selection count for this mode.
     */
    override fun getGallerySelectNumber(): Int = GALLERY_SELECT_NUMBER
    override fun isCapturing(): Boolean = false
    override fun isConnectionNeeded(): Boolean = false
    override fun isHwAnimation(): Boolean = false
    override fun isNeedCheckNetwork(): Boolean = false
    override fun isNeedShowTopTip(): Boolean = false
    override fun isNeedStartWhenNetworkChanged(): Boolean = false
    override fun isSupportGestureZoom(): Boolean = true
    /**
     * Defers to the ModeController default.
     */
    override fun isSurfaceDestroyed(): Boolean = super.isSurfaceDestroyed()
    override fun onSurfaceTextureUpdated() {
        // Do nothing.
    }
    override fun setIsMapDialogShow(isShow: Boolean) {
        // Do nothing.
    }

    companion object {
        private const val TAG = "DocScanPreviewPresenter"
        private const val GALLERY_SELECT_NUMBER = 12
    }
}
