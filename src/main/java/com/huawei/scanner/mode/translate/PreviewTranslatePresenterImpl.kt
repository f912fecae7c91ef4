/*
 * Drives the preview translate mode: it sets up the top tip and language state at construction,
 * then reacts to the camera preview and to gallery picks by launching PicTranslateActivity.
 * setActivity must run first, because it creates the preview provider; until then capture, resume
 * and onArrivedInMode reach no provider. resume starts the provider and subscribes on the main
 * thread to its image stream, and each emitted image calls startPicTranslate, which checks the
 * network again before launching. pause disposes that subscription. A gallery bitmap takes a
 * separate path: it is scaled down, handed to BitmapUtil, and the activity is launched with the
 * current origin and target language codes.
 */
package com.huawei.scanner.mode.translate

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.Size
import androidx.activity.ComponentActivity
import com.huawei.base.log.Logger
import com.huawei.scanner.R
import com.huawei.scanner.activity.PicTranslateActivity
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.cameramodule.CameraPreviewHost
import com.huawei.scanner.cameramodule.preview.PreviewMatrixBuilder
import com.huawei.scanner.common.util.camera.CameraPreviewSizes
import com.huawei.scanner.commonutil.NetworkUtil2
import com.huawei.scanner.hivisioncommon.calorie.MenuFactory
import com.huawei.scanner.hivisioncommon.calorie.MenuItem2
import com.huawei.scanner.hivisioncommon.gallery.GalleryCallback
import com.huawei.scanner.hivisioncommon.util.ModeInfoIntentUtil
import com.huawei.scanner.hivisioncommon.mainui.contract.CommonModeInfo
import com.huawei.scanner.hivisioncommon.mainui.contract.MainView
import com.huawei.scanner.hivisioncommon.mode.ModeRectInfo
import com.huawei.scanner.hivisioncommon.settings.RxEventBus
import com.huawei.scanner.imaging.AppDisplayUtil
import com.huawei.scanner.language.LanguageManager
import com.huawei.scanner.mode.main.DefaultModeController
import com.huawei.scanner.mode.translate.view.TranslationControl
import com.huawei.scanner.reporter.NetworkErrorReporter
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.keyguard.unlock.UnlockState
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * 原图翻译主题, 提供界面相关的操作
 *
 */
class PreviewTranslatePresenterImpl(private val rxBus: RxEventBus) : DefaultModeController(), KoinComponent,
    GalleryCallback {

    /**
     * Set by setActivity. It is the context for both launches, for the matrix builder and for the
     * menu; while it is null, neither launch path starts anything.
     */
    private var activity: Activity? = null

    private var previewView: TranslationControl? = null

    /**
     * Built by Koin in setActivity from the scan controller of the CameraPreviewHost for that
     * activity; stays null before that.
     */
    private var previewProvider: PictureTranslatePreviewProvider? = null

    /**
     * Subscription to the provider's image stream. It is opened in resume and disposed and cleared
     * in pause, so images that arrive while paused launch nothing.
     */
    private var imageDisposable: Disposable? = null

    private var mainPresenter: MainView? = null

    /**
     * Resolved eagerly from Koin as a property initializer; it is declared before the init block,
     * so initTopTip can already use it.
     */
    private val commonModeInfo: CommonModeInfo = get()

    /**
     * Public because TranslateViewManager reads the primary and secondary languages from it to
     * size the preview page.
     */
    val languageHandle: TranslateLanguageHandle

    private val translateConfig: LanguageManager by inject()

    private val moreMenuManager: MenuFactory by inject()

    /**
     * Init blocks and initializers run in declaration order, so commonModeInfo is ready here.
     * translateConfig is a lazy inject that is resolved at this setTranslateParams call.
     */
    init {
        initTopTip()
        languageHandle = TranslateLanguageHandle()
        languageHandle.setTranslateParams(translateConfig)
    }

    private fun startPicTranslate() {
        Logger.logInfo(TAG, "handleIntent")
        // Without a network no activity starts. The error is reported and the tip shown only when
        // a main view is attached; otherwise the image is silently dropped.
        var isNetWorkConnect = NetworkUtil2.isNetworkConnected()
        if (isNetWorkConnect) {
            val intent = Intent()
            activity?.let {
                intent.setClass(it, PicTranslateActivity::class.java)
                // Passes the current unlock state to the launched activity as the
                // "isSecurityLauncher" extra.
                intent.putExtra("isSecurityLauncher", get<UnlockState>().isUnlocked)
                intent.putExtra("isShowMoreBtn", ModeInfoIntentUtil.isShowMoreBtn(it.intent))
                it.startActivity(intent)
                // The reporter flags change only when an activity was actually started, that is,
                // when activity is non-null.
                BasicReporter.cameraMode = true
                BasicReporter.picMode = false
            }
        } else {
            if (mainPresenter != null) {
                get<NetworkErrorReporter>().reportUnknownNetworkError()
                mainPresenter?.setZoomLevel(R.string.toast_shopping_network_no_connect_tips)
            }
        }
    }

    /**
     * Shows the same no-connection tip as the other paths but does not report a network error,
     * then delegates the capture to the provider.
     */
    override fun capture() {
        val isNetWorkConnect = NetworkUtil2.isNetworkConnected()
        if (!isNetWorkConnect) {
            mainPresenter?.setZoomLevel(R.string.toast_shopping_network_no_connect_tips)
            return
        }
        previewProvider?.capture()
    }

    /**
     * Publishes a mode rectangle of full screen width, scan height and a zero-dp scaled offset
     * under the name "preview_translator", and enables saving for this mode.
     */
    private fun initTopTip() {
        commonModeInfo.updateResult(
            ModeRectInfo(
                AppDisplayUtil.getScreenWidthPixels(BaseAppUtil.getAppContext()),
                AppDisplayUtil.getScreenScanHeight(),
                AppDisplayUtil.getScaledWidth(R.dimen.ui_0_dp).toInt()
            ), R.string.accessibility_falsh_mode_auto, "preview_translator", true
        )

        commonModeInfo.setSavingEnabled(true)
    }

    override fun getCommonModeInfo() = commonModeInfo

    /**
     * Maps the fixed 1440x1080 preview onto the given surface. The four 4:3 adjustments are
     * applied in this order to one builder, and the resulting matrix is returned.
     */
    override fun getMatrixUpdatedByMode(surfaceSize: Size): Matrix {
        val matrixBuilder = PreviewMatrixBuilder(CameraPreviewSizes.SIZE_1440X1080, surfaceSize, activity)
        matrixBuilder.initScaled4To3Matrix()
        matrixBuilder.applyPadLandscape4To3()
        matrixBuilder.applyTopOffset4To3()
        matrixBuilder.applyLeftDxd4To3()
        return matrixBuilder.getMatrix()
    }

    override fun isNeedShowTopTip(): Boolean {
        return true
    }

    override fun isConnectionNeeded(): Boolean {
        return true
    }

    override fun isNeedStartWhenNetworkChanged() = true

    /**
     * Resets the UI unless the more menu is showing. When mainPresenter is null, the condition is
     * true but the safe call does nothing.
     */
    override fun resume() {
        Logger.logInfo(TAG, "resume")
        if (mainPresenter == null || mainPresenter?.isMoreMenuShowing() != true) {
            mainPresenter?.resetUi()
        }
        rxBus.post("FUNCTION_MODE_SHOW_TIPS")
        previewView?.refresh()
        previewView?.resume()
        // The missing-network tip is only a warning here: the provider is still started and
        // subscribed to, and startPicTranslate rechecks the network for each image.
        val isNetWorkConnect = NetworkUtil2.isNetworkConnected()
        if (!isNetWorkConnect) {
            mainPresenter?.setZoomLevel(R.string.toast_shopping_network_no_connect_tips)
        }
        previewProvider?.start()
        imageDisposable = previewProvider?.provideImageFlowable(
        )?.observeOn(AndroidSchedulers.mainThread())?.subscribe {
            startPicTranslate()
        }
    }

    override fun isNeedCheckNetwork(): Boolean {
        return true
    }

    override fun pause() {
        imageDisposable?.dispose()
        imageDisposable = null
        previewView?.pause()
    }

    /**
     * The super<GalleryCallback> qualifier selects the interface's default implementation among
     * the inherited ones.
     */
    override fun getExpectedBitmapSize(): Size? {
        return super<GalleryCallback>.getExpectedBitmapSize()
    }

    /**
     * Only arrival reconfigures the camera through the provider; onLeaveMode below does nothing.
     */
    override fun onArrivedInMode(arrived: Boolean) {
        if (arrived) {
            previewProvider?.changeCameraConfig()
        }
    }

    override fun onLeaveMode(leaving: Boolean) {

    }

    /**
     * The bitmap is shrunk to fit the display's width and height and handed to BitmapUtil rather
     * than placed in the intent. Unlike startPicTranslate, this path has no network check and no
     * unlock-state extra, but it passes both language codes.
     */
    override fun onGalleryResult(bitmap: Bitmap) {
        val tempBitmap = BitmapUtil.resizeDownBySideLength(
            bitmap, BaseAppUtil.getDisplayWidthPixels(), BaseAppUtil.getDisplayHeightPixels(), true
        )
        BitmapUtil.setBitmap(tempBitmap)
        val intent = Intent()
        activity?.let {
            intent.setClass(it, PicTranslateActivity::class.java)
            intent.putExtra("origin_language", languageHandle.getOriginLanguage())
            intent.putExtra("target_language", languageHandle.getTargetLanguage())
            intent.putExtra("isShowMoreBtn", ModeInfoIntentUtil.isShowMoreBtn(it.intent))
            it.startActivity(intent)
        }
    }

    fun setPreviewTranslateView(previewTranslateView: TranslationControl) {
        previewView = previewTranslateView
    }

    /**
     * Must precede resume, capture and onArrivedInMode, since the provider they use is created
     * here from this activity's camera host.
     */
    override fun setActivity(contextActivity: ComponentActivity) {
        this.activity = contextActivity
        previewProvider = get<PictureTranslatePreviewProvider> {
            parametersOf(get<CameraPreviewHost> { parametersOf(contextActivity) }.getScanController())
        }
    }

    override fun setMainPresenter(mainPresenter: MainView) {
        this.mainPresenter = mainPresenter
    }

    /**
     * The more menu holds the settings and about entries, built by MenuFactory against the current
     * activity.
     */
    override fun getMoreMenuList(): List<MenuItem2> {
        return moreMenuManager.createMenuItems(
            listOf(
                "MENU_SETTINGS",
                "MENU_ABOUT"
            ), activity
        )
    }

    companion object {
        private const val TAG = "PreviewTranslatePresenterImpl"
    }
}
