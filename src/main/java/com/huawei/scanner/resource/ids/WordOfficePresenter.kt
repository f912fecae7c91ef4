/*
 * Runs a capture mode that hands a picture from the camera or the gallery to
 * WordOfficePluginLauncher. setActivity builds the SheetExtractPreviewProvider on the activity's
 * camera host; until it runs, presenter is null and resume, capture and the image flow do nothing.
 * resume attaches the scan fragment, sends each preview frame, together with the current image
 * matrix, to the ScanController, and subscribes to captured pictures on the main thread. Camera
 * and gallery images both end in handleBitmap, which stores the bitmap in BitmapUtil and launches
 * the plugin with a source tag. The CalsaBexModelProvider model is loaded on arriving in a new
 * mode and released on leaving one or on destroy.
 */
package com.huawei.scanner.resource.ids

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Size
import androidx.activity.ComponentActivity
import com.huawei.base.log.Logger
import com.huawei.plugin.WordOfficePluginLauncher
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.cameramodule.CameraPreviewHost
import com.huawei.scanner.cameramodule.preview.PreviewMatrixBuilder
import com.huawei.scanner.bytepool.BitmapHolder
import com.huawei.scanner.common.util.camera.CameraPreviewSizes
import com.huawei.scanner.hivisioncommon.gallery.GalleryCallback
import com.huawei.scanner.hivisioncommon.calorie.MenuFactory
import com.huawei.scanner.hivisioncommon.calorie.MenuItem2
import com.huawei.scanner.hivisioncommon.mainui.contract.CommonModeInfo
import com.huawei.scanner.hivisioncommon.mainui.contract.MainView
import com.huawei.scanner.hivisioncommon.mainui.contract.ModeController
import com.huawei.scanner.hivisioncommon.mode.ModeRectInfo
import com.huawei.scanner.hivisioncommon.trackingsquare.DocScanFragment
import com.huawei.scanner.hivisioncommon.trackingsquare.ScanController
import calsabex.CalsaBexModelProvider
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class WordOfficePresenter : ModeController, GalleryCallback, KoinComponent {

    private var mainPresenter: MainView? = null

    private var activity: Activity? = null

    private var presenter: SheetExtractPreviewProvider? = null

    private val trackingSquareView: ScanController by inject()

    private val trackingViewCallback: DocScanFragment by inject()

    /**
     * Resolved at construction, because init below fills it with the tracking-square rectangle and
     * the mode's icon and tag.
     */
    private val commonModeInfo: CommonModeInfo = get()

    /**
     * Holds the image matrix from the last getMatrixUpdatedByMode call and stays identity until
     * then. The preview lambda in resume reads this property on every frame, so later updates take
     * effect without resuming again.
     */
    private var matrix: Matrix = Matrix()

    private val uiStateHolder: CalsaBexModelProvider by inject()

    init {
        // The tracking area spans the full screen width and height, with the bottom_more_info
        // dimension passed as the bottom margin.
        val bottomMargin = BaseAppUtil.getScaledDimension(R.dimen.bottom_more_info).toInt()
        val trackingSquareRect = ModeRectInfo(BaseAppUtil.getScreenWidth(),
                BaseAppUtil.getScreenHeight(), bottomMargin)

        commonModeInfo.updateResult(trackingSquareRect, R.drawable.ic_shortcut_settings_capt, "word_extract", false)
    }

    override fun setMainPresenter(mainPresenter: MainView) {
        this.mainPresenter = mainPresenter
    }

    override fun setActivity(activity: ComponentActivity) {
        this.activity = activity
        // The preview provider is built on the camera API of the activity's camera host.
        this.presenter = get<SheetExtractPreviewProvider> {
            parametersOf(get<CameraPreviewHost> { parametersOf(activity) }.getCameraApi())
        }
    }

    override fun getCommonModeInfo(): CommonModeInfo? {
        return commonModeInfo
    }

    override fun isHwAnimation(): Boolean {
        return false
    }

    override fun isNeedShowTopTip(): Boolean {
        return false
    }

    override fun isNeedCheckNetwork(): Boolean {
        return false
    }

    override fun isNeedStartWhenNetworkChanged(): Boolean {
        return false
    }

    override fun isConnectionNeeded(): Boolean {
        return false
    }

    override fun isSupportGestureZoom(): Boolean {
        return false
    }

    override fun isSurfaceDestroyed(): Boolean {
        return true
    }

    override fun resume() {
        Logger.info("WordOfficePreviewPresenter", "resume")
        trackingSquareView.setFragment(trackingViewCallback)
        // The same tag is used in pause to remove this fragment.
        mainPresenter?.addFragment("wordOfficeFragmentTag", trackingViewCallback)
        mainPresenter?.setCaptureEnabled(true)
        presenter?.resume { bitmap -> trackingSquareView.scanDocRegion(bitmap, matrix) }
        // Subscribes anew on each resume; the newest subscription replaces the provider's emitter.
        buildScanFlow()
    }

    override fun pause() {
        Logger.info("WordOfficePreviewPresenter", "pause")
        mainPresenter?.removeFragment("wordOfficeFragmentTag", trackingViewCallback)
        // Detaches the preview callback so that frames stop reaching the ScanController while
        // paused.
        presenter?.stop()
    }

    private fun buildScanFlow() {
        Logger.info("WordOfficePreviewPresenter", "buildScanFlow")
        // observeOn delivers each picture on the main thread before handleBitmap uses the
        // activity.
        presenter?.provideImageFlowable()?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(Consumer<BitmapHolder> { this.onImageReceived(it) })
    }

    private fun onImageReceived(image: BitmapHolder) {
        Logger.info("WordOfficePreviewPresenter", "received image")
        handleBitmap(image.bitmap, "camera")
    }

    override fun getGallerySelectNumber(): Int {
        // Only one gallery image is requested, and onGalleryResult takes a single bitmap.
        return 1
    }

    override fun onGalleryResult(bitmap: Bitmap) {
        handleBitmap(bitmap, "pic")
    }

    override fun getExpectedBitmapSize(): Size? {
        // Null before setActivity; otherwise it is the picture stream size, which the provider
        // sets to PREVIEW_SIZE.
        return presenter?.getCameraConfig()?.getPictureStreamSize()
    }

    override fun capture() {
        Logger.info("WordOfficePreviewPresenter", "capture")
        presenter?.capture()
    }

    override fun isCapturing(): Boolean {
        return false
    }

    override fun onDisclaimerConfirmed() {
    }

    override fun getMatrixUpdatedByMode(surfaceSize: Size): Matrix? {
        // Applies the 4:3 steps in this order to map PREVIEW_SIZE onto the given surface. The
        // builder's image matrix is kept for scanning frames, and getMatrix() is returned to the
        // caller.
        val transformMatrix = PreviewMatrixBuilder(CameraPreviewSizes.PREVIEW_SIZE, surfaceSize, activity)
        transformMatrix.initScaled4To3Matrix()
        transformMatrix.applyPadLandscape4To3()
        transformMatrix.applyTopOffset4To3()
        transformMatrix.applyLeftDxd4To3()
        this.matrix = transformMatrix.imageMatrix
        return transformMatrix.getMatrix()
    }

    private fun handleBitmap(bitmap: Bitmap, source: String) {
        Logger.info("WordOfficePreviewPresenter", "handleBitmap")
        // The bitmap goes through BitmapUtil, not the launch extras; only the source tag, "camera"
        // or "pic", is put in the extras.
        BitmapUtil.setBitmap(bitmap)
        val docScanPlugin = WordOfficePluginLauncher()
        docScanPlugin.attach(activity)
        docScanPlugin.putExtra("key_sheet_source", source)
        docScanPlugin.launch(activity)
    }

    override fun setIsMapDialogShow(mapDialogShow: Boolean) {
    }

    override fun start() {
    }

    override fun destroy() {
        Logger.info("WordOfficePreviewPresenter", "destroy")
        uiStateHolder.provideModel().release()
    }

    override fun onArrivedInMode(isNewMode: Boolean) {
        // A re-entry into the same mode skips both the camera config change and the model reload.
        if (!isNewMode) {
            return
        }
        presenter?.changeCameraConfig()
        uiStateHolder.provideModel().load()
    }

    override fun onLeaveMode(isNewMode: Boolean) {
        Logger.info("WordOfficePreviewPresenter", "onLeaveMode:$isNewMode")
        // Only a switch to a new mode releases the model; destroy also releases it.
        if (!isNewMode) {
            return
        }
        uiStateHolder.provideModel().release()
    }

    override fun getMoreMenuList(): List<MenuItem2> {
        return get<MenuFactory>()
                .createMenuItems(listOf("MENU_SETTINGS", "MENU_ABOUT", "MENU_QUESTION_SUGGESTION"), activity)

    }

    override fun onSurfaceTextureUpdated() {
    }
}
