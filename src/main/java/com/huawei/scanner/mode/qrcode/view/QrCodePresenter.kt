/*
 * Drives QR-code scanning for one screen. It listens for string events on the bus and tracks
 * lifecycle and preview state, starting the capturer's frame stream only when resumed, with a mode
 * set and with preview running. Each camera frame goes to the processor on a computation thread,
 * while single images from scanImage go through the coroutine scope. The processor reports back
 * through processorCallback and cameraPreviewCallback, which toggle the tips flag and stop or
 * restart capture. Scan start and end are announced by posting SCAN_STARTED and SCAN_END on the
 * bus.
 */
package com.huawei.scanner.mode.qrcode.view

import android.app.Activity
import android.graphics.Matrix
import android.os.Handler
import android.os.ResultReceiver
import com.huawei.scanner.app.AppContextHolder
import com.huawei.scanner.app.FeatureState
import com.huawei.scanner.basicmodule.image.ScanImage
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.common.DeviceInfo
import com.huawei.scanner.basicmodule.util.report.AnalyticsHelper
import com.huawei.scanner.camera.CameraPreviewHelper
import com.huawei.scanner.mode.ImageProvider
import com.huawei.scanner.mode.ModeBase
import com.huawei.scanner.mode.QrCodeMode
import com.huawei.scanner.mode.ScanMode
import com.huawei.scanner.mode.menu.HistoryMenuItem
import com.huawei.scanner.mode.menu.MoreMenuItem
import com.huawei.scanner.mode.menu.ScanMenuItem
import com.huawei.scanner.mode.menu.ShareMenuItem
import com.huawei.scanner.mode.main.MainPresenterContract
import com.huawei.scanner.mode.main.MatrixAdapter
import com.huawei.scanner.mode.qrcode.QrCodeCapture
import com.huawei.scanner.mode.qrcode.callback.RecognitionCallback
import com.huawei.scanner.mode.qrcode.callback.ResultCallback
import com.huawei.scanner.qrcodemodule.capture.CaptureCallback
import com.huawei.scanner.qrcodemodule.presenter.IQrcodeProcessor
import com.huawei.scanner.qrcodemodule.presenter.QrcodeProcessor
import com.huawei.scanner.qrcodemodule.presenter.factories.QrCodeImageInfo
import com.huawei.scanner.event.EventBus
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.java.KoinJavaComponent

/**
 * Both constructor arguments may be null: with no capturer, startCapture does nothing, and with no
 * bus, no events are received or posted.
 */
class QrCodePresenter(capturer: QrCodeCapture?, eventBus: EventBus?) : ScanMode, CaptureCallback, KoinComponent {
    private var activity: Activity? = null
    private val capturer: QrCodeCapture? = capturer
    private val eventBus: EventBus? = eventBus
    private var processor: QrcodeProcessor? = null
    private var cameraScaleListener: IQrcodeProcessor.CameraScaleListener? = null
    private var mode: QrCodeMode? = null
    /**
     * Set by resume and cleared by pause; it is one of the three conditions isReadyToStart checks.
     */
    private var isResumed = false
    private var isPreviewStarted = false
    private var mainPresenter: MainPresenterContract.Callback? = null
    private val tag = "QrCodePresenter"

    /**
     * Becomes true after a decode success and false after an extra result. While it is false,
     * every frame flow or bitmap scan posts FUNCTION_MODE_SHOW_TIPS again.
     */
    private var tipsHidden = false

    private val coroutineScope: CoroutineScope by inject(named("Coroutine_Scope_Work"))

    /**
     * Stays true until the first onSurfaceTextureUpdated after construction or after each pause.
     * While it is true, SCAN_STARTED is delayed by delayMs.
     */
    private var isFirstFrame = true
    /**
     * Chosen once at construction: 1500 ms when DeviceInfo reports low performance, otherwise 800
     * ms.
     */
    private val delayMs = if (DeviceInfo.isLowPerformance()) 1500L else 800L

    private val resultCallback = ResultCallback(this)

    private val recognitionCallback = RecognitionCallback(this)

    /**
     * Holds only the frame-stream subscriptions from buildScanFlow; stopCapture empties it.
     */
    private val disposables = CompositeDisposable()

    private val processorCallback = object : IQrcodeProcessor.ProcessorCallback {
        // Hides the tips and records that, so later flows skip the show-tips post, then announces
        // the decode.
        override fun onDecodeSuccess() {
            //通知已隐藏
            eventBus?.post(FUNCTION_MODE_HIDE_TIPS)
            tipsHidden = true
            eventBus?.post(DECODE_SUCCESS_EVENT)
        }

        override fun onSendExtraResult() {
            eventBus?.post(SEND_EXTRA_RESULT)
            tipsHidden = false
        }
    }

    private val cameraPreviewCallback = object : CameraPreviewHelper.Callback {
        // True means the processor wants the camera preview, so scanning stops. False restarts
        // capture after 500 ms on a Handler tied to the calling thread's looper, then posts
        // SCAN_STARTED.
        override fun onCameraPreviewNeeded(isNeeded: Boolean) {
            Logger.info(tag, "is need camera preview: " + isNeeded)
            if (isNeeded) {
                stopCapture()
            } else {
                Handler().postDelayed({
                    startCapture()
                    notifyScanStarted()
                }, 500)
            }
        }
    }

    /**
     * Bus events are subscribed before the processor exists. The processor is fetched from Koin
     * with the activity as it stands at construction time, then initialized once.
     */
    init {
        subscribeEvents(eventBus)
        initProcessor()
        processor?.initialize()
    }

    fun getCapturer(): QrCodeCapture? {
        return capturer
    }

    fun getEventBus(): EventBus? {
        return eventBus
    }

    fun getActivity(): Activity? {
        return activity
    }

    private fun initProcessor() {
        processor = KoinJavaComponent.get(QrcodeProcessor::class.java, null) { parametersOf(activity) }
        processor?.setProcessorCallback(processorCallback)
        processor?.setCameraPreviewCallback(cameraPreviewCallback)
    }

    private fun subscribeEvents(eventBus: EventBus?) {
        eventBus?.let {
            // The subscription is handed to the bus through addDisposable, so the bus holds it
            // rather than this presenter; only String events are observed.
            it.addDisposable(it.toObservable(String::class.java).subscribe { event ->
                when (event) {
                    PREVIEW_STARTED -> {
                        markPreviewStarted()
                    }
                    PREVIEW_STOPED -> {
                        markPreviewStopped()
                    }
                    // A success and a failure of a third-party image both report the same
                    // analytics event and call resume, which sets isResumed and tries to start
                    // capture.
                    SCAN_3RD_IMAGE_SUCCESS -> {
                        AnalyticsHelper.reportEvent(AppContextHolder.getContext(), 8)
                        resume()
                    }
                    SCAN_3RD_IMAGE_FAILED -> {
                        AnalyticsHelper.reportEvent(AppContextHolder.getContext(), 8)
                        resume()
                    }
                    else -> {
                        Logger.info(tag, "other step in here")
                    }
                }
            })
        }
    }

    private fun markPreviewStarted() {
        isPreviewStarted = true
        startModeIfReady()
    }

    /**
     * This only announces the end; the capturer and the frame subscription keep running until
     * stopCapture.
     */
    private fun markPreviewStopped() {
        isPreviewStarted = false
        notifyScanEnded()
    }


    fun setCameraScaleListener(onCameraScaleAutoZoomListener: IQrcodeProcessor.CameraScaleListener) {
        this.cameraScaleListener = onCameraScaleAutoZoomListener
    }

    fun dispatchCameraScale(scale: Float) {
        cameraScaleListener?.onScaleChanged(scale)
    }

    override fun setMode(mode: ModeBase) {
        // The nullable cast still throws ClassCastException for a non-null ModeBase that is not a
        // QrCodeMode.
        this.mode = mode as QrCodeMode?
    }

    override fun setIsMapDialogShow(isShow: Boolean) {
        Logger.info(tag, "setIsMapDialogShow , isShow = $isShow")
        // Restarting on dialog close skips the readiness and current-mode checks that
        // startModeIfReady applies.
        if (isShow) {
            stopCapture()
        } else {
            startCapture()
            notifyScanStarted()
        }
    }

    override fun isCapturing(): Boolean {
        return capturer?.isCapturing() ?: false
    }

    override fun scanImage(scanImage: ScanImage,
                           receiver: ResultReceiver?,
                           requestCode: Int,
                           isAutoScan: Boolean,
                           isSingleShot: Boolean) {
        // Stops the live frame stream and resets the first-frame flag before the image is handed
        // over.
        pause()
        processBitmap(scanImage, receiver, requestCode, isAutoScan, isSingleShot)
    }

    private fun processBitmap(scanImage: ScanImage,
                              receiver: ResultReceiver?,
                              requestCode: Int,
                              isAutoScan: Boolean,
                              isSingleShot: Boolean) {
        Logger.info(tag, "performance buildScanFlow")
        if (!tipsHidden) {
            eventBus?.post(FUNCTION_MODE_SHOW_TIPS)
        }
        // The params are set just before recognition so that this image's receiver, requestCode
        // and bitmap size apply. Each camera frame resets them to null, -1 and zero size.
        coroutineScope.launch {
            processor?.setRecognitionParams(receiver, requestCode, scanImage.bitmap.width,
                    scanImage.bitmap.height, isAutoScan, isSingleShot, resultCallback)
            Logger.info(tag, "process bitmap")
            processor?.recognitionQrCode(activity,
                    QrCodeImageInfo(scanImage.bitmap, null, scanImage.bitmap.width,
                            scanImage.bitmap.height),
                    recognitionCallback)
        }
    }

    override fun getMatrixUpdatedByMode(matrixAdapter: MatrixAdapter): Matrix {
        // The adapter calls run in this fixed order; matrix operations generally do not commute,
        // so reordering them changes the transform.
        return matrixAdapter.reset().applyRotation().applyScale().applyTranslation().applyMirror().getMatrix()
    }

    private fun startModeIfReady() {
        // Nothing starts while no activity is set, or while the app-wide current mode is not
        // qr_code, even if all three readiness flags hold.
        activity?.let {
            if (QR_CODE != AppContextHolder.getCurrentMode()) {
                Logger.info(tag, "only startMode in qrCodeMode!")
                return
            } else {
                Logger.info(tag, "startMode : isPreviewStarted = $isPreviewStarted, isResumed = $isResumed")
                if (isReadyToStart()) {
                    startCapture()
                    startAnimationAfterFirstFrame()
                }
            }
        }
    }


    private fun startAnimationAfterFirstFrame() {
        // Once a frame has drawn, SCAN_STARTED is posted at once. Before that, posting waits
        // delayMs on the coroutine scope, for example 800 ms, or 1500 ms on a low-performance
        // device.
        if (!isFirstFrame) {
            notifyScanStarted()
            return
        }
        coroutineScope.launch {
            Logger.info(tag, "call before first frame, delay the animation for $delayMs ms")
            delay(delayMs)
            notifyScanStarted()
        }
    }

    /**
     * For example, a resume before PREVIEW_STARTED leaves capture off until the preview event
     * calls startModeIfReady again.
     */
    private fun isReadyToStart(): Boolean = isResumed && mode != null && isPreviewStarted

    override fun start() {}

    /**
     * The flag is set before startModeIfReady, so a preview that has already started begins
     * capture here.
     */
    override fun resume() {
        Logger.info(tag, "resume")
        isResumed = true
        startModeIfReady()
        processor?.onResume()
        if (FeatureState.isEnabled(1)) {
            mainPresenter?.updateFeatureState(FeatureState.getCurrent())
        }
    }

    override fun pause() {
        isResumed = false
        // Resetting the flag makes the next start delay its scan-started event again until a new
        // frame arrives.
        isFirstFrame = true
        stopCapture()
    }

    override fun capture() {}

    override fun isConnectionNeeded(): Boolean {
        return false
    }

    override fun getMode(): QrCodeMode? {
        return mode
    }

    override fun setMainPresenter(mainPresenter: MainPresenterContract.Callback) {
        this.mainPresenter = mainPresenter
    }

    override fun onDisclaimerConfirmed() {
        Logger.info(tag, "onDisclaimerConfirmed")
        startCapture()
        notifyScanStarted()
    }

    override fun onSurfaceTextureUpdated() {
        // Only the first update after construction or after a pause changes state; later calls do
        // nothing.
        if (isFirstFrame) {
            Logger.info(tag, "onSurfaceTextureUpdated, isFirstFrame")
            isFirstFrame = false
        }
    }

    override fun getMoreMenuList(): ArrayList<MoreMenuItem> {
        // A new list is built on each call, in share, scan, history order, bound to the current
        // activity, which may be null.
        return arrayListOf(
                ShareMenuItem(activity),
                ScanMenuItem(activity),
                HistoryMenuItem(activity, mainPresenter)
        )
    }

    override fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    fun startCapture() {
        Logger.info(tag, "qrcode flow start")
        // With a null capturer nothing happens. Otherwise the processor starts before frames flow,
        // and each call adds one more subscription to disposables.
        capturer?.let {
            processor?.onStart()
            it.start()
            buildScanFlow(it)
        }
    }

    fun stopCapture() {
        Logger.info(tag, "qrcode flow stopped")
        capturer?.stop()
        notifyScanEnded()
        // clear disposes the frame subscription but still accepts later adds, whereas dispose
        // would reject future subscriptions.
        disposables.clear()
    }

    fun notifyScanStarted() {
        eventBus?.post(SCAN_STARTED)
    }

    fun notifyScanEnded() {
        eventBus?.post(SCAN_END)
    }

    /**
     * Frames are produced and handled on the computation scheduler, which keeps recognition off
     * the main thread.
     */
    private fun buildScanFlow(provider: ImageProvider) {
        Logger.info(tag, "performance buildScanFlow")
        if (!tipsHidden) {
            eventBus?.post(FUNCTION_MODE_SHOW_TIPS)
        }
        // 业务处理要在子线程中，不能占用主线程
        val disposable = provider.provideImageFlowable()
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .subscribe({ scanImage: ScanImage ->
                    Logger.info(tag, "performance buildScanFlow accept")
                    // Every frame resets the params to no receiver, requestCode -1, zero size and
                    // both flags false, overwriting any left by a bitmap scan.
                    processor?.setRecognitionParams(null, -1, 0, 0, false, false, resultCallback)
                    val data = scanImage.imageBytes
                    // Empty frames are logged and skipped; frames that arrive after the app has
                    // left qr_code mode are dropped as well.
                    if (data.isNotEmpty()) {
                        if (QR_CODE != AppContextHolder.getCurrentMode()) {
                            Logger.info(tag, "only process imageBytes in qrCodeMode")
                        } else {
                            Logger.info(tag, "process imageBytes")
                            processor?.recognitionQrCode(activity,
                                    QrCodeImageInfo(null, data, scanImage.width, scanImage.height),
                                    recognitionCallback)
                        }
                    } else {
                        Logger.warn(tag, "image has no data, did nothing.")
                    }
                }, ErrorLogger)

        // An error ends this stream after ErrorLogger logs it; no new flow exists until
        // startCapture runs again.
        disposables.add(disposable)
    }

    companion object {
        /**
         * Compared against AppContextHolder.getCurrentMode(). The other constants are bus event
         * strings matched by equality, so they must match the senders' spelling exactly.
         */
        private const val QR_CODE = "qr_code"
        private const val PREVIEW_STARTED = "PREVIEW_STARTED"
        private const val PREVIEW_STOPED = "PREVIEW_STOPED"
        private const val SCAN_3RD_IMAGE_SUCCESS = "SCAN_3RD_IMAGE_SUCCESS"
        private const val SCAN_3RD_IMAGE_FAILED = "SCAN_3RD_IMAGE_FAILED"
        private const val FUNCTION_MODE_SHOW_TIPS = "FUNCTION_MODE_SHOW_TIPS"
        private const val FUNCTION_MODE_HIDE_TIPS = "FUNCTION_MODE_HIDE_TIPS"
        private const val DECODE_SUCCESS_EVENT = "DECODE_SUCCESS_EVENT"
        private const val SEND_EXTRA_RESULT = "SEND_EXTRA_RESULT"
        private const val SCAN_STARTED = "SCAN_STARTED"
        private const val SCAN_END = "SCAN_END"
    }
}
