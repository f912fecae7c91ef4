/*
 * Runs the sheet-extraction camera mode. At construction it fills the shared CommonModeInfo, and
 * it creates a SheetExtractPreviewProvider once setActivity supplies the activity; most
 * mode-controller queries return fixed values. Images arrive either from the gallery through
 * onGalleryResult or from the provider's flowable, which resume subscribes to on the main thread.
 * Both paths end in handleBitmap, which reports the bitmap, stores it through BitmapUtil and
 * launches the Excel plugin. Until setActivity runs, activity and provider are null, so capture,
 * resume, pause and getExpectedBitmapSize silently do nothing or return null.
 */
package com.huawei.scanner.sheetextract

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Size
import androidx.activity.ComponentActivity
import com.huawei.base.log.Logger
import com.huawei.plugin.ExcelOfficePluginLauncher
import com.huawei.plugin.PluginLauncher
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.cameramodule.CameraPreviewHost
import com.huawei.scanner.cameramodule.preview.PreviewMatrixBuilder
import com.huawei.scanner.bytepool.BitmapHolder
import com.huawei.scanner.common.util.camera.CameraPreviewSizes
import com.huawei.scanner.doccommon.report.HuashanReporter
import com.huawei.scanner.hivisioncommon.calorie.MenuFactory
import com.huawei.scanner.hivisioncommon.calorie.MenuItem2
import com.huawei.scanner.hivisioncommon.gallery.GalleryCallback
import com.huawei.scanner.hivisioncommon.mainui.contract.CommonModeInfo
import com.huawei.scanner.hivisioncommon.mainui.contract.MainView
import com.huawei.scanner.hivisioncommon.mainui.contract.ModeController
import com.huawei.scanner.hivisioncommon.mode.ModeRectInfo
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class SheetExtractPreviewPresenter : ModeController, GalleryCallback, KoinComponent {
    // 预览图
    private var provider: SheetExtractPreviewProvider? = null

    private var activity: Activity? = null

    /**
     * Used only in handleBitmap, where each incoming bitmap is passed to reportBitmap under the
     * "excel_extract" tag.
     */
    private val imageCache: HuashanReporter by inject()

    private val commonModeInfo: CommonModeInfo = get()

    private var mainPresenter:MainView?=null

    init {
        // Fills the shared mode info with the full screen size, a scaled top margin for the tip,
        // the tip text, the mode key "excel_extract" and false.
        val topTipMargin = BaseAppUtil.getScaledDimension(SheetExtractDimens.TOP_TIP_MARGIN).toInt()
        commonModeInfo.updateResult(
            ModeRectInfo(BaseAppUtil.getScreenWidth(), BaseAppUtil.getScreenHeight(), topTipMargin),
            SheetExtractStrings.TOP_TIP_TEXT,
            "excel_extract",
            false
        )
    }

    override fun getCommonModeInfo(): CommonModeInfo {
        return commonModeInfo
    }

    override fun setActivity(activity: ComponentActivity) {
        this.activity = activity
        // Resolves a CameraPreviewHost for this activity through Koin, takes its camera API and
        // passes that to the provider. Calling this again replaces the provider, and any flowable
        // subscribed earlier stays tied to the old one.
        provider=get{
            parametersOf(get<CameraPreviewHost> {
                parametersOf(activity)
            }.getCameraApi())
        }
    }

    override fun setMainPresenter(mainPresenter: MainView) {
        this.mainPresenter = mainPresenter
    }

    override fun setIsMapDialogShow(isMapDialogShow: Boolean) {
    }

    override fun isSurfaceDestroyed(): Boolean {
        return true
    }

    override fun onLeaveMode(isDestroyed: Boolean) {

    }

    override fun onArrivedInMode(isDestroyed: Boolean) {
        // The camera config is re-applied only when the mode is re-entered after destruction; a
        // plain return keeps the current camera setup.
        if (isDestroyed) {
            provider?.changeCameraConfig()
        }
    }

    override fun isSupportGestureZoom(): Boolean {
        return true
    }

    override fun capture() {
        Logger.logInfo(TAG, "capture")
        provider?.capture()
    }

    override fun isCapturing(): Boolean {
        return false
    }

    override fun isNeedShowTopTip(): Boolean {
        return false
    }

    override fun onSurfaceTextureUpdated() {

    }

    override fun isHwAnimation(): Boolean {
        return false
    }

    override fun getExpectedBitmapSize(): Size? {
        // This is the provider's picture stream size, set to 1440x1080 there. It returns null
        // before setActivity has created the provider.
        return provider?.getCameraConfig()?.getPictureStreamSize()
    }

    override fun getGallerySelectNumber(): Int {
        // The gallery allows one image, which feeds the same handleBitmap path as a camera
        // capture, tagged "pic".
        return 1
    }

    override fun onGalleryResult(bitmap: Bitmap) {
        handleBitmap(bitmap, "pic")
    }

    override fun isConnectionNeeded(): Boolean {
        return false
    }

    override fun isNeedCheckNetwork(): Boolean {
        return false
    }

    override fun isNeedStartWhenNetworkChanged(): Boolean {
        return false
    }

    override fun onDisclaimerConfirmed() {

    }

    override fun getMatrixUpdatedByMode(surfaceSize: Size): Matrix {
        // Uses the same 1440x1080 size that the provider sets for both its preview and picture
        // streams, so the preview matrix matches the captured frames.
        val helper = PreviewMatrixBuilder(CameraPreviewSizes.SIZE_1440X1080, surfaceSize, activity)
        helper.initScaled4To3Matrix()

        helper.applyPadLandscape4To3()
        helper.applyTopOffset4To3()
        helper.applyLeftDxd4To3()

        return helper.getMatrix()
    }

    override fun destroy() {
        return
    }

    override fun getMoreMenuList(): List<MenuItem2> {
        // Resolved lazily inside the method, so the factory is looked up only when the menu is
        // requested.
        val menuFactory: MenuFactory by inject()
        return menuFactory.createMenuItems(arrayListOf(
            "MENU_SETTINGS",
            "MENU_ABOUT",
            "MENU_QUESTION_SUGGESTION",
        ),activity)
    }

    override fun start() {


    }

    override fun resume() {
        Logger.logInfo(TAG, "resume")
        // Each resume shows the top tip and subscribes to the image flowable again.
        mainPresenter?.setTopTipVisible(true)
        subscribeImageFlow()
    }

    override fun pause() {
        Logger.logInfo(TAG, "pause")
        provider?.stop()
    }

    private fun subscribeImageFlow() {
        Logger.logInfo(TAG, "buildScanFlow")
        // Each subscription makes the provider replace its emitter, so later captures reach only
        // the newest subscriber. Results are observed on the main thread because handleBitmap
        // starts an activity.
        provider?.provideImageFlowable()
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe{ onImageReceived(it) }
    }

    private fun onImageReceived(image: BitmapHolder) {
        Logger.logInfo(TAG, "received image")
        handleBitmap(image.bitmap, "camera")
    }

    /**
     * The launch intent carries only the source tag ("pic" for the gallery, "camera" for a
     * capture) under key_sheet_source. The bitmap itself goes through BitmapUtil.setBitmap first,
     * so it must be set before launch.
     */
    private fun handleBitmap(bitmap: Bitmap, pic: String) {
        Logger.logInfo(TAG, "handleBitmap")
        imageCache.reportBitmap("excel_extract", bitmap)
        BitmapUtil.setBitmap(bitmap)
        var pl: PluginLauncher = ExcelOfficePluginLauncher()
        pl.createIntent(activity)
        pl.putExtra("key_sheet_source", pic)
        pl.launch(activity)
    }

    companion object {


        private const val TAG = "SheetExtractPreviewPresenter"
    }
}
