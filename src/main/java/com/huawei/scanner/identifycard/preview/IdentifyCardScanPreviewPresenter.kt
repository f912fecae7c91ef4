/*
 * Drives the ID-card scanning mode on the shared main screen, acting as both a ModeController and
 * a gallery callback. setActivity must run first: it binds the activity, resolves the card helper
 * and builds the camera that capture, pause, resume and the function-bar callback rely on. Camera
 * shots flow through the function bar's decodeBitmap into onImagesLoaded, while gallery picks
 * arrive in onBitmapsReceived. Both paths end in startRectifyActivity, which sends image ids and a
 * "camera" or "pic" mode to BraraRoActivity. resume loads the rectify engine's model and destroy
 * unloads it.
 */
package com.huawei.scanner.identifycard.preview

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Size
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import com.huawei.base.log.Logger
import com.huawei.base.util.startActivitySafely
import com.huawei.bottomtabs.api.functionbar.FunctionBarHost
import com.huawei.bottomtabs.api.functionbar.FunctionBarCallback
import com.huawei.bottomtabs.api.functionbar.FunctionBarImage
import com.huawei.bottomtabs.api.functionbar.FunctionBarProvider
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.PictureUtils
import com.huawei.scanner.cameramodule.CameraPreviewHost
import com.huawei.scanner.cameramodule.preview.PreviewMatrixBuilder
import com.huawei.scanner.doccommon.report.HuashanReporter
import com.huawei.scanner.hivisioncommon.calorie.MenuFactory
import com.huawei.scanner.hivisioncommon.calorie.MenuItem2
import com.huawei.scanner.hivisioncommon.gallery.BitmapListCallback
import com.huawei.scanner.hivisioncommon.mainui.contract.CommonModeInfo
import com.huawei.scanner.hivisioncommon.mainui.contract.MainView
import com.huawei.scanner.hivisioncommon.mainui.contract.ModeController
import com.huawei.scanner.hivisioncommon.mode.ModeRectInfo
import com.huawei.scanner.identifycard.IdentifyCardStringIds
import com.huawei.scanner.identifycard.ResourceIds
import com.huawei.scanner.identifycard.activity.IdentifyCardActivityHelper
import com.huawei.scanner.identifycard.rectify.BraraRoActivity
import com.huawei.scanner.identifycard.report.IdentifyCardEventReporter
import com.huawei.scanner.common.util.camera.CameraPreviewSizes
import com.huawei.hitouch.calsabex.brararo.IdentifyCardScanEngine
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class IdentifyCardScanPreviewPresenter : ModeController, BitmapListCallback, KoinComponent {
    /**
     * Stays null until setActivity runs. Before that, getExpectedBitmapSize returns null and
     * decodeBitmap yields no bitmap.
     */
    private var idCardCamera: IdCardCameraImpl? = null
    /**
     * Touching this in capture callbacks, pause or resume before setActivity throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var identifyCardScanController: IdentifyCardActivityHelper
    private var mainPresenter: MainView? = null
    private var activity: ComponentActivity? = null
    private val rectifyPresenter: IdentifyCardScanEngine by inject()
    private val docStore: HuashanReporter by inject()
    private val idCardData: IdentifyCardEventReporter by inject()
    /**
     * Resolved eagerly, unlike the injected fields, because init updates it straight away.
     */
    private val commonModeInfo: CommonModeInfo = get()

    init {
        // Registers the mode's rectangle from the display height, the display width and a scaled
        // resource dimension. It is registered together with the mode name and the "ID_card" key
        // that reports and the function bar also use.
        val scaledDimension = BaseAppUtil.getScaledDimension(ResourceIds.secondId).toInt()
        commonModeInfo.updateResult(
            ModeRectInfo(BaseAppUtil.getDisplayHeightPixels(), BaseAppUtil.getDisplayWidthPixels(), scaledDimension),
            IdentifyCardStringIds.modeName, "ID_card", false
        )
    }

    /**
     * If no activity is bound, the intent is built but never started, so the request is dropped.
     */
    private fun startRectifyActivity(bitmapIds: ArrayList<String>, mode: String) {
        val intent = Intent(activity, BraraRoActivity::class.java)
        intent.putStringArrayListExtra("bitmapId", bitmapIds)
        intent.putExtra("mode", mode)
        val componentActivity = activity
        if (componentActivity != null) {
            startActivitySafely(componentActivity, intent)
        }
    }

    override fun capture() {
        Logger.logInfo("IdentifyCardScanPreviewPresenter", "capture")
        val componentActivity = activity
        // A function bar exists only when an activity is bound and a provider is registered.
        // Otherwise no callback or bottom-bar fragment is set, though zoom is still disabled and
        // the guide entrance still hidden.
        val functionBar: FunctionBarHost? = componentActivity?.let {
            // This assumes the bound activity is a FragmentActivity; any other ComponentActivity
            // throws ClassCastException here.
            FunctionBarProvider.provider?.createFunctionBar(it as FragmentActivity)
        }
        functionBar?.registerCallback(object : FunctionBarCallback {
            override fun onStart() {
                mainPresenter?.resetUi()
                identifyCardScanController.setCardVisible(true)
                mainPresenter?.showNewGuideEntranceView()
            }

            override fun onImagesLoaded(list: ArrayList<FunctionBarImage>) {
                // Keeps one id per loaded image in list order. A missing source id is stored as an
                // empty string so positions still line up with the images.
                val imageIds = ArrayList<String>(list.size)
                for (image in list) {
                    imageIds.add(image.srcImageId ?: "")
                }
                identifyCardScanController.setCardVisible(true)
                startRectifyActivity(imageIds, "camera")
                mainPresenter?.resetUi()
            }

            // Returns null when no camera is bound or the capture yields nothing. The card overlay
            // is hidden and the bitmap reported only after a successful capture.
            override suspend fun decodeBitmap(): Bitmap? {
                idCardData.reportCancel()
                val bitmap = idCardCamera?.captureSuspend()
                if (bitmap != null) {
                    identifyCardScanController.setCardVisible(false)
                }
                if (bitmap != null) {
                    docStore.reportBitmap("ID_card", bitmap)
                }
                return bitmap
            }
        })
        mainPresenter?.disableZoomGesture()
        if (functionBar != null) {
            mainPresenter?.getBottomBarView()?.setBottomBarFragment(functionBar.createFragment(2, 2, false, "ID_card"))
        }
        mainPresenter?.hideNewGuideEntranceView()
    }

    override fun destroy() {
        Logger.logInfo("IdentifyCardScanPreviewPresenter", "destroy")
        rectifyPresenter.unloadModel()
    }

    override fun getCommonModeInfo(): CommonModeInfo {
        return commonModeInfo
    }

    override fun getExpectedBitmapSize(): Size? {
        return idCardCamera?.getCameraConfig()?.getPictureStreamSize()
    }

    /**
     * Maps the fixed 1440x1080 preview, the same size IdCardCameraImpl configures, onto the given
     * surface. The 4:3 scaled matrix is created first, then the three apply steps modify it in
     * this order.
     */
    override fun getMatrixUpdatedByMode(surfaceSize: Size): Matrix {
        val previewMatrixBuilder = PreviewMatrixBuilder(CameraPreviewSizes.SIZE_1440X1080, surfaceSize, activity)
        previewMatrixBuilder.initScaled4To3Matrix()
        previewMatrixBuilder.applyPadLandscape4To3()
        previewMatrixBuilder.applyTopOffset4To3()
        previewMatrixBuilder.applyLeftDxd4To3()
        return previewMatrixBuilder.getMatrix()
    }

    override fun getMoreMenuList(): List<MenuItem2> {
        // The delegate resolves a MenuFactory from Koin on each call. Items are built for the
        // bound activity, which is null before setActivity.
        val menuFactory: MenuFactory by inject()
        return menuFactory.createMenuItems(
            listOf("MENU_SETTINGS", "MENU_ABOUT", "MENU_QUESTION_SUGGESTION"),
            activity
        )
    }

    override fun onBitmapsReceived(bitmapList: List<Bitmap>) {
        Logger.logInfo("IdentifyCardScanPreviewPresenter", "Selected Images:" + bitmapList.size)
        // Exactly two images are accepted, matching getGallerySelectNumber. Any other count, for
        // example one or three, only reports and shows the count toast, without starting the
        // rectify screen.
        if (bitmapList.size != 2) {
            idCardData.reportConfirm()
            mainPresenter?.showToast(IdentifyCardStringIds.selectImageCountTip)
            return
        }
        val bitmapIds = ArrayList<String>(bitmapList.size)
        for (bitmap in bitmapList) {
            // Each bitmap is cached and replaced by the returned id, because the rectify screen
            // receives ids through the intent rather than bitmaps.
            bitmapIds.add(PictureUtils.cacheBitmap(bitmap))
        }
        startRectifyActivity(bitmapIds, "pic")
    }

    override fun onArrivedInMode(isSwitched: Boolean) {
        // The camera configuration is reapplied only on a real switch into this mode.
        if (isSwitched) {
            idCardCamera?.changeCameraConfig()
        }
    }

    override fun onLeaveMode(isSwitched: Boolean) {
        if (isSwitched) {
            // UI reset and bottom-bar removal happen only on a real switch away, so the
            // function-bar fragment set in capture stays otherwise.
            mainPresenter?.resetUi()
            mainPresenter?.getBottomBarView()?.disShowBottomBarFragment()
        }
    }

    override fun pause() {
        Logger.logInfo("IdentifyCardScanPreviewPresenter", "pause")
        // pause shows the card fragment as the mode fragment under the same tag that resume uses
        // to show it as the bottom fragment.
        mainPresenter?.showModeFragment("identifyCardScanFragmentTag", identifyCardScanController.getCardFragment())
    }

    override fun resume() {
        Logger.logInfo("IdentifyCardScanPreviewPresenter", "resume")
        mainPresenter?.setTopTipVisible(false)
        mainPresenter?.showBottomFragment("identifyCardScanFragmentTag", identifyCardScanController.getCardFragment())
        // Loaded on every resume; destroy is the only place here that unloads it.
        rectifyPresenter.loadModel()
    }

    override fun setActivity(activity: ComponentActivity) {
        this.activity = activity
        // Resolved with the activity as a parameter, then made visible, before any camera work, so
        // the lateinit field is set for later callbacks.
        identifyCardScanController = get { parametersOf(activity) }
        identifyCardScanController.setCardVisible(true)
        // The camera implementation is built on the camera API of the host bound to this activity.
        idCardCamera = get {
            parametersOf(get<CameraPreviewHost> { parametersOf(activity) }.getCameraApi())
        }
    }

    override fun setMainPresenter(mainPresenter: MainView) {
        this.mainPresenter = mainPresenter
    }

    override fun start() {
        Logger.logInfo("IdentifyCardScanPreviewPresenter", "start")
    }

    override fun getGallerySelectNumber(): Int {
        // Matches the exact count that onBitmapsReceived accepts.
        return 2
    }

    override fun isCapturing(): Boolean {
        return false
    }

    override fun isConnectionNeeded(): Boolean {
        return false
    }

    override fun isHwAnimation(): Boolean {
        return false
    }

    override fun isNeedCheckNetwork(): Boolean {
        return false
    }

    override fun isNeedShowTopTip(): Boolean {
        return false
    }

    override fun isNeedStartWhenNetworkChanged(): Boolean {
        return false
    }

    override fun isSupportGestureZoom(): Boolean {
        // Returns true, yet capture calls disableZoomGesture on the main view.
        return true
    }

    override fun onDisclaimerConfirmed() {
    }

    override fun onSurfaceTextureUpdated() {
    }

    override fun setIsMapDialogShow(isShow: Boolean) {
    }
}
