/*
 * Runs the QR-code scanning mode. It registers itself as the mode's controller and feeds camera
 * frames from a preview provider, through an Rx pipeline, into the recognition processor. Gallery
 * and third-party images go to the same processor by another path. Lifecycle state gates scanning:
 * setActivity builds the provider and may start the flow, resume restarts scanning and the bottom
 * bar unless a result fragment or dialog is showing, and pause tears it all down. Processor
 * callbacks, event-bus strings and a single cancellable restore job switch the camera flow off and
 * back on.
 */
package com.huawei.scanner.qrcodemodule.qrcode.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Handler
import android.text.TextUtils
import android.util.Size

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.bytepool.BitmapHolder
import com.huawei.scanner.common.util.camera.CameraPreviewSizes
import com.huawei.scanner.hivisioncommon.gallery.ExtendedGalleryCallback
import com.huawei.scanner.hivisioncommon.mainui.contract.BackPressHandler
import com.huawei.scanner.hivisioncommon.mainui.contract.CommonModeInfo
import com.huawei.scanner.hivisioncommon.mainui.contract.ModeController
import com.huawei.scanner.hivisioncommon.mainui.contract.BottomBarView
import com.huawei.scanner.hivisioncommon.mainui.contract.MainView
import com.huawei.scanner.hivisioncommon.mainui.contract.ImageSource
import com.huawei.scanner.hivisioncommon.calorie.MenuActionListener
import com.huawei.scanner.hivisioncommon.calorie.MenuFactory
import com.huawei.scanner.hivisioncommon.calorie.MenuItem2
import com.huawei.scanner.hivisioncommon.mode.ModeNameManager
import com.huawei.scanner.hivisioncommon.mode.ModeRectInfo
import com.huawei.scanner.hivisioncommon.preview.TransformChain
import com.huawei.scanner.hivisioncommon.settings.RxEventBus
import com.huawei.scanner.hivisioncommon.callback.ScanCallbackRegistrar
import com.huawei.scanner.hivisioncommon.callback.ScanEventListener
import com.huawei.scanner.hivisioncommon.callback.ScanViewCallback
import com.huawei.scanner.hivisioncommon.shortcuts.ShortcutIntentListener
import com.huawei.scanner.hivisioncommon.util.ModeInfoIntentUtil
import com.huawei.scanner.paymodule.PayInterception
import com.huawei.scanner.qrcodemodule.R
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus
import com.huawei.scanner.qrcodemodule.bean.QrCodeRawInfo
import com.huawei.scanner.qrcodemodule.view2.ResultNavigator
import com.huawei.scanner.qrcodemodule.view2.ScanEngine
import com.huawei.scanner.qrcodemodule.view2.ScanOverlay
import com.huawei.scanner.qrcodemodule.report2.ReportListener
import com.huawei.scanner.qrcodemodule.menu.MenuConstants
import com.huawei.scanner.qrcodemodule.presenter.CameraQrCodeProcessor
import com.huawei.scanner.qrcodemodule.presenter.IQrcodeProcessor
import com.huawei.scanner.qrcodemodule.presenter.QrcodeProcessor
import com.huawei.scanner.qrcodemodule.presenter.factories.QrCodeImageInfo
import com.huawei.scanner.qrcodemodule.preview.QrCodePreviewProvider
import com.huawei.scanner.qrcodemodule.preview.ScanFrameSizes
import com.huawei.scanner.qrcodemodule.preview.callback.GalleryCallback
import com.huawei.scanner.qrcodemodule.preview.callback.RecognitionCallback
import com.huawei.scanner.qrcodemodule.shortcuts.ShortcutQrcodeHandler
import com.huawei.scanner.dialog.DownLoadMapDialog
import com.huawei.scanner.swingrecorder.HiVisionRecorder
import com.huawei.scanner.cameramodule.CameraPreviewHost
import com.huawei.scanner.cameramodule.preview.PreviewMatrixBuilder

import app.scan.service.PayMethod

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

import java.util.Locale

/**
 * 扫描码预览界面
 *
 */
class QrCodePreviewPresenter(val eventBus: RxEventBus?) : ModeController,
    ScanCallbackRegistrar, ScanEventListener, KoinComponent, BackPressHandler,
    LifecycleObserver, ResultNavigator, ExtendedGalleryCallback, ShortcutIntentListener {
    /**
     * Injected lazily through Koin and used only by getMoreMenuList.
     */
    private val moreMenuManager: MenuFactory by inject()

    /**
     * Only resume sets this to true, and only after all its checks pass; pause sets it to false.
     * isScanReady and startInMode both read it.
     */
    private var resumed: Boolean = false

    // 预览是否已启动
    private var previewStarted: Boolean = false

    /**
     * Gallery callback handed to the processor's initGalleryMode in both the camera-frame path and
     * the single-image path.
     */
    private val resultListener = GalleryCallback(this)

    /**
     * Recognition callback passed to every startRecognition call; showResultView also calls its
     * onNextImage(false).
     */
    private val imageListener = RecognitionCallback(this)

    /**
     * Named Koin scopes. The work scope runs reporting, single-image scan setup and the animation
     * delay; the UI scope runs view updates and delayed restores.
     */
    private val workScope: CoroutineScope by inject(
        qualifier = named(
            "Coroutine_Scope_Work"
        )
    )
    private val uiScope: CoroutineScope by inject(
        qualifier = named(
            "Coroutine_Scope_Ui"
        )
    )
    /**
     * Set by setActivity and cleared on ON_DESTROY. Many methods treat null as having no camera
     * screen, and they return early or skip their work.
     */
    private var hostActivity: ComponentActivity? = null
    /**
     * Created in setActivity from the camera host's scan controller. It serves both as the camera
     * control and as the ImageSource that buildScanFlow subscribes to.
     */
    var captureController: QrCodePreviewProvider? = null
        private set
    private var animationJob: Job? = null
    /**
     * Stays true until onSurfaceTextureUpdated sees a frame. pause sets it back to true, so the
     * next animation start after a resume is delayed again.
     */
    private var firstFrame: Boolean = true
    private val commonModeInfo: CommonModeInfo = get()
    private val codeResultHandler: CameraQrCodeProcessor = get()
    private var mainPresenter: MainView? = null
    private var qrcodeProcessor: QrcodeProcessor? = null
    /**
     * Holds the pending delayed restore, so a newer request or leaving the mode can cancel it.
     */
    private var restoreJob: Job? = null
    private var progressView: BottomBarView? = null
    private var zoomOperator: ScanViewCallback? = null
    /**
     * Checked before setProcessing(true) is requested; onHideProgress resets it to false.
     */
    private var processing: Boolean = false

    // 模式启动时置位，resume 之前不走扫描流程
    @Volatile
    private var modeStartPending: Boolean = false
    /**
     * Its onReport runs on the work scope each time resume gets past its checks.
     */
    private val reportListener: ReportListener by inject()
    /**
     * Built on first use, with hostActivity and mainPresenter passed as they are at that moment.
     * The lazy block does not run again, so later values are not handed over.
     */
    private val shortcutHandler: ShortcutQrcodeHandler by lazy {
        get<ShortcutQrcodeHandler>().apply {
            setActivity(hostActivity)
            setMapDialogListener(mainPresenter)
        }
    }

    /**
     * Holds the camera-frame subscriptions made by buildScanFlow. clear() disposes them but leaves
     * the container usable for the next start.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Showing progress also calls setIsMapDialogShow(true), which stops the camera flow and the
     * bottom bar while the processor works. Hiding progress does not restart them.
     */
    private val showProgressListener = object : IQrcodeProcessor.ProgressListener {
        override fun onHideProgress() {
            uiScope.launch {
                progressView?.setProgressViewVisible(false)
            }
            // Written outside the launched block, so the flag changes on the calling thread before
            // the view update runs.
            processing = false
        }

        override fun onShowProgress() {
            uiScope.launch {
                mainPresenter?.setProcessing(false)
                progressView?.setProgressViewVisible(true)
                setIsMapDialogShow(true)
            }
        }
    }

    /**
     * Wait before the first preview frame: 1500 ms when the SDK check passes, otherwise 800 ms.
     * startAnimationOrDelayStart waits this long.
     */
    private val animationDelay: Long = if (ProductUtils.isSdkAtLeast31()) ANIMATION_DELAY_IN_HMS else {
        ANIMATION_DELAY_DEFAULT
    }

    /**
     * Scan listener given to the processor. True stops the animation and the flow at once; false
     * restarts both after RESTORE_TIME (500 ms).
     */
    private val cameraPreviewListener = DownLoadMapDialog.DialogStateListener { isNeedCloseCamera: Boolean ->
        Logger.logInfo(TAG, "is need camera preview: $isNeedCloseCamera")
        if (isNeedCloseCamera) {
            stopAnimation()
            stopQrcodeFlow()
        } else {
            // Handler() with no argument binds to the calling thread's Looper, so this branch
            // needs to be called on a thread that has one.
            Handler().postDelayed({
                startQrcodeFlow()
                startAnimation()
            }, RESTORE_TIME)
        }
    }

    /**
     * Order matters here. The bus is observed first, then the processor is created with its
     * listeners, then the mode's sizes and title are published to commonModeInfo.
     */
    init {
        observeEventBus(eventBus)
        initProcessor()
        requestQrCodeMode()
    }

    override fun isHwAnimation(): Boolean {
        return true
    }

    /**
     * Only the first update after construction or pause is logged. Clearing the flag lets later
     * animation starts skip the delay.
     */
    override fun onSurfaceTextureUpdated() {
        if (firstFrame) {
            Logger.logInfo(TAG, "onSurfaceTextureUpdated, isFirstFrame")
            firstFrame = false
        }
    }

    override fun capture() {
        // do nothing
    }

    override fun getCommonModeInfo(): CommonModeInfo = commonModeInfo

    override fun isConnectionNeeded() = false

    /**
     * Returns false while no preview provider has been created.
     */
    override fun isCapturing(): Boolean = captureController?.isCapturing() ?: false

    override fun isSurfaceDestroyed(): Boolean = true

    /**
     * Maps the fixed full-HD camera size onto the surface size. Translate, scale and flip run in
     * this order before the matrix is read.
     */
    override fun getMatrixUpdatedByMode(surfaceSize: Size): Matrix {
        val matrixBuilder: TransformChain = PreviewMatrixBuilder(
            CameraPreviewSizes.FULL_HD_SIZE, surfaceSize,
            hostActivity
        )

        matrixBuilder.translate()
        matrixBuilder.scale()
        matrixBuilder.flip()
        return matrixBuilder.getMatrix()
    }

    override fun getGallerySelectNumber(): Int = 1

    override fun isNeedCheckNetwork(): Boolean = false

    override fun isNeedShowTopTip(): Boolean = ModeInfoIntentUtil.isShowTopTips(hostActivity?.intent)

    override fun isNeedStartWhenNetworkChanged(): Boolean = true

    /**
     * Scales the picked image down to the display size and wraps it. After 500 ms it is handed to
     * jumpToResult on the activity's lifecycle scope, so the launch is dropped if the activity is
     * destroyed first.
     */
    override fun onGalleryResult(bitmap: Bitmap) {
        Logger.logInfo(TAG, "onGalleryResult")
        val scaledBitmap = BitmapUtil.resizeDownBySideLength(
            bitmap,
            BaseAppUtil.getDisplayWidthPixels(),
            BaseAppUtil.getDisplayHeightPixels(), true
        )
        val holder = BitmapHolder(3, scaledBitmap)
        hostActivity?.let { activity ->
            activity.lifecycleScope.launch {
                delay(500)
                jumpToResult(activity, QrCodeRawInfo(holder, null, -1, true, true, null))
            }
        }
    }

    /**
     * Stops the live camera flow and pauses the processor's scanning before the single-image scan
     * runs.
     */
    override fun jumpToResult(context: Context, qrCodeRawInfo: QrCodeRawInfo) {
        pause()
        // No camera screen set the scan engine up (a request bound from another app): set it up here.
        if (hostActivity == null && context is LifecycleOwner) {
            // Without a camera screen the processor has had no scope from setActivity, so the
            // caller's lifecycle scope is used instead.
            qrcodeProcessor?.initScanCodeEnviroment(context.lifecycleScope)
        }
        qrcodeProcessor?.setScanPaused(true)
        scanImage(context, qrCodeRawInfo)
    }

    /**
     * Binds the processor scope, the lifecycle observation and the preview provider to the new
     * activity. In "qr_code" mode it also marks modeStartPending and starts the flow at once, so
     * the next resume does not start it a second time.
     */
    override fun setActivity(activity: ComponentActivity) {
        hostActivity = activity
        qrcodeProcessor?.initScanCodeEnviroment(activity.lifecycleScope)
        // A ComponentActivity is always a LifecycleOwner, so this branch always registers the
        // observer.
        when (activity) {
            is LifecycleOwner -> activity.lifecycle.addObserver(this)
        }
        // The camera host resolved for this activity supplies the scan controller that the
        // provider is built with.
        captureController =
            get<QrCodePreviewProvider> {
                parametersOf(get<CameraPreviewHost> { parametersOf(activity) }.getScanController())
            }
        if (TextUtils.equals(
                ModeNameManager.getCurrentModeName(),
                "qr_code"
            )
        ) {
            modeStartPending = true
            startQrcodeFlow()
        }
    }

    fun getActivity(): Activity? {
        return hostActivity
    }

    override fun setMainPresenter(mainPresenter: MainView) {
        this.mainPresenter = mainPresenter
    }

    override fun setCallback(callback: ScanViewCallback) {
        zoomOperator = callback
    }

    override fun onScanEvent() {
        zoomOperator?.onReset()
    }

    fun setZoomRatio(ratio: Float) {
        zoomOperator?.onScale(ratio)
    }

    /**
     * Pairs with onActivityDestory. A Lifecycle observer added late still receives ON_CREATE when
     * it catches up, so the receiver is registered even though the observer is added after
     * creation.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onActivityCreate() {
        shortcutHandler.registerShortcutAddedReceiver()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onActivityDestory() {
        shortcutHandler.unregisterShortcutAddedReceiver()
        // Drops the references so the destroyed activity and its view are not reached through this
        // presenter.
        hostActivity = null
        mainPresenter = null
    }

    /**
     * Reconfigures the camera only when it is already open.
     */
    override fun onArrivedInMode(isCameraOpen: Boolean) {
        Logger.logInfo(TAG, "----onArrivedInMode: $isCameraOpen")
        if (isCameraOpen) {
            captureController?.changeCameraConfig()
        }
    }

    /**
     * The shortcut handler decides whether the back press is consumed, by showing its dialog or
     * not.
     */
    override fun onBackPressed(): Boolean {
        return shortcutHandler.showCreateShortcutDialogIfNeeded()
    }

    override fun onDisclaimerConfirmed() {
        Logger.logInfo(TAG, "onDisclaimerConfirmed")
    }

    /**
     * Only cancels a pending delayed restore; the camera flow is left as it is.
     */
    override fun onLeaveMode(isNeedCloseCamera: Boolean) {
        restoreJob?.cancel()
        restoreJob = null
    }

    /**
     * Stops the flow before releasing the processor, so no frames reach a released processor.
     */
    override fun destroy() {
        stopQrcodeFlow()
        qrcodeProcessor?.release()
    }

    /**
     * Undoes resume: it clears resumed and firstFrame, stops frames and the bottom bar, pauses the
     * camera and processor, and cancels a delayed animation start.
     */
    override fun pause() {
        Logger.logInfo(TAG, "pause")
        resumed = false
        firstFrame = true
        stopQrcodeFlow()
        stopAnimation()
        captureController?.pauseCamera()
        qrcodeProcessor?.pause()
        if (animationJob?.isActive == true) {
            animationJob?.cancel()
        }
    }

    /**
     * Restarts scanning only when an activity exists and is not finishing, no result fragment is
     * on screen and no dialog is showing. A showing dialog leads to a full pause instead.
     */
    override fun resume() {
        val hasActivity = hostActivity != null
        val isFinish = hostActivity?.isFinishing ?: false
        if (hasActivity && !isFinish) {
            val fragment =
                (hostActivity as? FragmentActivity)?.supportFragmentManager?.findFragmentByTag(
                    "SCANNER_FRAGMENT_RESULT_TAG"
                )
            Logger.logInfo(TAG,
                "TAG_FRAGMENT_RESULT fragment status:${fragment?.let { "added=${it.isAdded}, removing=${it.isRemoving}" }}")
            // A result fragment that is added and not being removed is still visible, so scanning
            // stays off.
            if (null != fragment && fragment.isAdded && !fragment.isRemoving) {
                Logger.logInfo(TAG, "TAG_FRAGMENT_RESULT return")
                return
            }
            Logger.logInfo(TAG, "resume")
            if (mainPresenter?.getIsDialogShow() == true) {
                pause()
                return
            }

            // 重新设置UI
            mainPresenter?.resetUi()
            // resumed must be true before startInMode, which checks it for both the flow and the
            // animation. modeStartPending is cleared only afterwards, so a flow already started by
            // setActivity is not started again.
            resumed = true
            startInMode()
            mainPresenter?.setCameraLocked(true)
            modeStartPending = false
            workScope.launch {
                reportListener.onReport()
            }
            zoomOperator?.onStateChanged(1)
            // The label is the shortcut dialog title format filled with the QR shortcut name,
            // formatted with Locale.ROOT. With no activity it is null and switchToMode is skipped.
            val modeName = hostActivity?.run {
                val shortCutNameTrace =
                    String.format(Locale.ROOT, getString(R.string.add_shortcut_dialog_title),
                        getString(
                            R.string.qrcode_shortcut_name
                        ))

                shortCutNameTrace
            }

            modeName?.let { mainPresenter?.switchToMode(it) }
            mainPresenter?.showNewGuideEntranceView()
        } else {
            Logger.logInfo(TAG, "activity is null or activity is finishing")
        }
    }

    /**
     * True stops the bottom bar and the camera flow. False restarts them, the bottom bar first.
     */
    override fun setIsMapDialogShow(flag: Boolean) {
        Logger.logInfo(TAG, "setIsMapDialogShow , isShow = $flag")
        if (flag) {
            stopAnimation()
            stopQrcodeFlow()
        } else {
            startAnimation()
            startQrcodeFlow()
        }
    }

    override fun start() {}

    /**
     * Starting the animation only clears the bottom bar; stopAnimation hides it.
     */
    fun startAnimation() {
        Logger.logInfo(TAG, "startAnimation")
        mainPresenter?.getBottomBarView()?.clearBottomBar()
    }

    fun stopAnimation() {
        Logger.logInfo(TAG, "stopAnimation")
        mainPresenter?.getBottomBarView()?.hideBottomBar()
    }

    override fun isSupportGestureZoom() = true

    override fun getMoreMenuList(): List<MenuItem2> {
        // Without an activity there is no menu to show.
        val activity = hostActivity ?: return emptyList()
        return moreMenuManager.createMenuItems(MenuConstants.menuItems, activity,
            listener = object : MenuActionListener {
                override fun onMenuAction(menuName: String) {
                    // Only "MENU_ADD_SHORT_CUT" is handled; other menu names are ignored.
                    when (menuName) {
                        "MENU_ADD_SHORT_CUT" -> shortcutHandler.showDialog("ShortcutDialogMore")
                    }
                }
            })
    }

    override fun onShortcutIntent(intent: Intent) {
        // Tags the intent as coming from a shortcut before the handler keeps it.
        intent.putExtra("entrance_extra_key", "shortcut")
        shortcutHandler.setShortcutIntent(intent)
    }

    /**
     * 请求当前为二维码模式
     */
    private fun requestQrCodeMode() {
        // Publishes the frame sizes with the title and mode name "qr_code". setActivity and
        // restoreQrcodeScan compare the current mode against this same name.
        val innerFrameSize = ScanFrameSizes.getInnerFrameSize()
        val frameSize = ScanFrameSizes.getFrameSize()
        val previewSize = ScanFrameSizes.getPreviewSize()
        commonModeInfo.updateResult(
            ModeRectInfo(
                innerFrameSize,
                frameSize,
                previewSize
            ), R.string.qrcode_mode_title, "qr_code", false
        )
    }

    /**
     * Example: after setActivity in "qr_code" mode, resume sets resumed to true while
     * modeStartPending is still true. This returns false, so startInMode skips the already-running
     * flow.
     */
    private fun isScanReady() = resumed && !modeStartPending

    /**
     * 经初始化之后就负责启动图片加工进程
     * @param imageSource     图片源
     */
    private fun buildScanFlow(imageSource: ImageSource) {
        Logger.logInfo(TAG, "performance buildScanFlow")
        // Asks the main view to show processing unless the flag says it is already in progress.
        if (!processing) {
            uiScope.launch {
                mainPresenter?.setProcessing(true)
            }
        }
        // Frames are produced and handled on the computation scheduler. An error is only logged,
        // and under Rx rules it ends this subscription. A null Flowable means nothing is
        // subscribed or stored.
        val disposable = imageSource.provideImageFlowable()
            ?.subscribeOn(Schedulers.computation())
            ?.observeOn(Schedulers.computation())
            ?.subscribe(
                { processCapturedImage(it) },
                { onScanError(it) })
        if (disposable != null) {
            disposables.add(disposable)
        }
    }

    private fun observeEventBus(eventBus: RxEventBus?) {
        // Listens only for String events. The preview strings set previewStarted, which is only
        // logged. Both third-party image outcomes report the same event and call resume. The bus
        // takes ownership of the subscription.
        eventBus?.let {
            val disposable = it.toFlowable(String::class.java).subscribe { event ->
                when (event) {
                    "PREVIEW_STARTED" -> previewStarted = true
                    "PREVIEW_STOPED" -> previewStarted = false
                    "SCAN_3RD_IMAGE_SUCCESS" -> {
                        BasicReporter.reportEvent(BaseAppUtil.getAppContext(), 8)
                        resume()
                    }
                    "SCAN_3RD_IMAGE_FAILED" -> {
                        BasicReporter.reportEvent(BaseAppUtil.getAppContext(), 8)
                        resume()
                    }
                    else -> Logger.logInfo(TAG, "other step in here, rxbus msg: $event")
                }
            }
            it.addDisposable(disposable)
        }
    }

    private fun onScanError(e: Throwable) {
        Logger.logError(TAG, "QrCode error : ${e.message}")
    }

    /**
     * Runs on a computation thread for each frame. It resets the processor to gallery mode with no
     * receiver, builds a new CodeScanStatus, and starts recognition on the activity's lifecycle
     * scope. With no activity, no recognition is started.
     */
    private fun processCapturedImage(holder: BitmapHolder) {
        Logger.logInfo(TAG, "performance buildScanFlow accept $holder")
        qrcodeProcessor?.initGalleryMode(null, -1, 0, 0, false, false, resultListener)
        val status = get<CodeScanStatus>()
        // Any launch source other than "browser" turns autoFocus on.
        status.autoFocus = !(ModeInfoIntentUtil.getLaunchSource(hostActivity?.intent).equals("browser"))
        fillStatusFromIntent(status, hostActivity?.intent)
        status.beepEnabled = false
        status.torchEnabled = false
        val imageBytes = holder.bytes

        // An empty frame is logged and dropped, so no recognition or image recording happens for
        // it.
        if (imageBytes.isNotEmpty()) {
            Logger.logInfo(TAG, "process imageBytes")
            val info = QrCodeImageInfo(null, imageBytes, holder.width, holder.height)
            HiVisionRecorder.saveHiVisionImage(holder)
            hostActivity?.lifecycleScope?.let {
                qrcodeProcessor?.startRecognition(info, imageListener, status, it)
            }
        } else {
            Logger.logWarn(TAG, "image has no data, did nothing.")
        }
    }

    private fun initProcessor() {
        // Uses the application context so the processor can be built in init before any activity
        // exists. setActivity later binds its scan scope.
        qrcodeProcessor = get<QrcodeProcessor> { parametersOf(BaseAppUtil.getAppContext()) }
        qrcodeProcessor?.setProgressListener(showProgressListener)
        qrcodeProcessor?.setScanListener(cameraPreviewListener)
    }

    /**
     * Shared by both scan paths, so camera frames and single images read the same intent flags.
     */
    private fun fillStatusFromIntent(status: CodeScanStatus, intent: Intent?) {
        status.finishAll = ModeInfoIntentUtil.isForceJumpBrowser(intent)
        status.hasHistory = ModeInfoIntentUtil.isSkipIsbnCode(intent)
        status.inverted = ModeInfoIntentUtil.isSkipProductCode(intent)
        status.frameVisible = ModeInfoIntentUtil.isSkipAlipayProcess(intent)
        status.multiScreen = ModeInfoIntentUtil.isSkipPayMethodInterception(intent)
    }

    /**
     * 首帧到来前延迟启动动画
     */
    private fun startAnimationOrDelayStart() {
        // Before the first frame, the wait runs as an async job on the work scope and is awaited
        // without blocking the UI thread. Cancelling animationJob in pause prevents startAnimation
        // from running.
        animationJob = uiScope.launch {
            val delayJob = if (firstFrame) {
                Logger.logInfo(
                    TAG,
                    "call before first frame, delay the animation for $animationDelay ms"
                )
                workScope.async {
                    delay(animationDelay)
                }
            } else {
                null
            }

            delayJob?.await()
            startAnimation()
        }
    }

    private fun startInMode() {
        // Does nothing without an activity, so neither the flow nor the animation starts.
        if (hostActivity == null) {
            return
        }

        Logger.logInfo(
            TAG,
            "startMode : isPreviewStarted = $previewStarted, isResumed = $resumed"
        )
        // The flow starts only when ready, but the animation needs only resumed, so the bottom bar
        // is cleared even when the flow was started earlier by setActivity.
        if (isScanReady()) {
            startQrcodeFlow()
        }
        if (resumed) {
            startAnimationOrDelayStart()
        }
    }

    /**
     * Does nothing until setActivity has created the provider. Otherwise it unpauses the
     * processor, starts the camera and subscribes to its frames. Each call adds a new
     * subscription, and stopQrcodeFlow removes them all.
     */
    fun startQrcodeFlow() {
        Logger.logInfo(TAG, "qrcode flow start")
        captureController?.let {
            qrcodeProcessor?.setScanPaused(false)
            it.start()
            buildScanFlow(it)
        }
    }

    fun stopQrcodeFlow() {
        Logger.logInfo(TAG, "qrcode flow stopped")
        // Stops the camera, then disposes every frame subscription. The processor's paused flag is
        // not changed here.
        captureController?.stop()
        disposables.clear()
    }

    /**
     * 恢复二维码扫描
     */
    private fun restoreQrcodeScan() {
        Logger.logInfo(TAG, "restoreQrcodeScan")
        // A restore that fires after the user switched to another mode does nothing.
        if (ModeNameManager.getCurrentModeName() == "qr_code") {
            startQrcodeFlow()
            startAnimation()
        }
    }

    /**
     * 重新恢复二维码扫描
     */
    fun onCodeExecuteFinish(resultCode: Int) {
        Logger.logInfo(TAG, "onCodeExecuteFinish exeCode:$resultCode")
        // Example: code 1 restores scanning after 1000 ms and code 0 after 2000 ms. Any other code
        // leaves scanning stopped.
        when (resultCode) {
            1 -> {
                restoreQrcodeScanDelay(1000)
            }
            0 -> {
                restoreQrcodeScanDelay(2000)
            }
        }
    }

    /**
     * 展示数据界面
     */
    fun showResultView(intent: Intent) {
        Logger.logInfo(TAG, "showResultView")
        // The engine is built with the intent, this presenter as navigator and the overlay's own
        // lifecycle scope. The overlay is then shown in the bottom bar on the UI scope.
        val resultView = get<ScanOverlay>()
        resultView.setEngine(get<ScanEngine> {
            parametersOf(resultView, intent, this, (resultView as Fragment).lifecycleScope)
        })
        if (resultView is Fragment) {
            uiScope.launch {
                mainPresenter?.getBottomBarView()?.showResultView(resultView)
                // Passes false to the recognition callback when the result view is shown, and the
                // guide entrance is hidden.
                imageListener.onNextImage(false)
                mainPresenter?.hideNewGuideEntranceView()
            }
        }
    }

    /**
     * 延迟恢复二维码扫描
     */
    private fun restoreQrcodeScanDelay(delayTime: Long) {
        Logger.logInfo(TAG, "restoreQrcodeScanDelay")
        // Only the newest restore survives. Example: a 2000 ms request followed 500 ms later by a
        // 1000 ms one restores once, 1500 ms after the first call.
        restoreJob?.cancel()
        restoreJob = uiScope.launch {
            delay(delayTime)
            if (this.isActive) {
                restoreQrcodeScan()
            }
        }
    }

    /**
     * 扫描图片流程
     * @param context {@link Context}
     * @param rawInfo 待扫描的原始信息
     */
    private fun scanImage(context: Context, rawInfo: QrCodeRawInfo) {
        Logger.logInfo(TAG, "performance buildScanFlow")
        // Like buildScanFlow, asks the main view to show processing unless the flag says it is
        // already in progress.
        if (!processing) {
            uiScope.launch {
                mainPresenter?.setProcessing(true)
            }
        }
        // On the work scope it puts the processor into gallery mode with the raw info's receiver,
        // request code and bitmap size (0 when there is no bitmap), then fills the scan status.
        workScope.launch {
            qrcodeProcessor?.initGalleryMode(rawInfo.receiver, rawInfo.requestCode,
                rawInfo.image?.bitmap?.width ?: 0, rawInfo.image?.bitmap?.height ?: 0, rawInfo.isThirdParty,
                rawInfo.isFromHivision, resultListener)
            val status = get<CodeScanStatus>()
            fillStatusFromIntent(status, hostActivity?.intent)
            status.beepEnabled = false
            // Unlike the camera path, these flags come from rawInfo rather than the intent.
            status.autoFocus = rawInfo.isFromHivision
            status.torchEnabled = rawInfo.isThirdParty
            status.resultCode = rawInfo.requestCode
            Logger.logInfo(TAG, "process bitmap")
            val imageBitmap = rawInfo.image?.bitmap
            val width = rawInfo.image?.bitmap?.width ?: 0
            val height = rawInfo.image?.bitmap?.height ?: 0
            val imageInfo = QrCodeImageInfo(imageBitmap, null, width, height)
            val info = rawInfo.codeScanInfo
            // A null codeScanInfo means the image still has to be recognised. Otherwise the
            // decoded info goes straight to the result handler with camera payment interception.
            if (info == null) {
                // Recognition needs the caller's lifecycle scope, so a context that is not a
                // LifecycleOwner only logs an error.
                if (context is LifecycleOwner) {
                    qrcodeProcessor?.startRecognition(imageInfo, imageListener, status, context.lifecycleScope)
                } else {
                    Logger.logError(TAG, "context must be LifecycleOwner")
                }
            } else {
                codeResultHandler.jumpResultByQrCode(info, "camera",
                    PayInterception(context, PayMethod.CAMERA_VISION))
            }
        }
    }

    /**
     * Times in milliseconds. RESTORE_TIME is the restart delay used by cameraPreviewListener.
     */
    companion object {

        private const val TAG = "QrCodePreviewPresenter"

        private const val ANIMATION_DELAY_IN_HMS: Long = 1500

        private const val ANIMATION_DELAY_DEFAULT: Long = 800

        private const val RESTORE_TIME: Long = 500
    }
}
