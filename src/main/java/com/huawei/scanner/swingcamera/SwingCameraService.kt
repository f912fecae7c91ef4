/*
 * Runs one shake-triggered scan session per service instance. onStartCommand reads state, barcode
 * info and timestamp from the intent, then answers a knock, sends the user to the entrance check,
 * drops the request, or calls startScan. startScan resolves the pay-code ScanService, opens
 * CameraX with one analyzer and arms a ten-second timeout. Each frame goes from analyzeImage to
 * analyzeFrame on the camera executor; the first decoded code sets codeFound and posts
 * showPayCodeBubble to the main handler. Timeout, failure, app switch and hidden bubble all end in
 * finishScan, and onDestroy tears down the camera, monitor, scanner and bubble.
 */
package com.huawei.scanner.swingcamera

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.lifecycle.lifecycleScope
import app.scan.service.NavigationProvider
import app.scan.service.ScanService
import com.alibaba.android.arouter.launcher.ARouter
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.activity.ActivityChangeMonitor
import com.huawei.scanner.common.permission.PermissionControllerFactory
import com.huawei.scanner.common.permission.PermissionInterceptor
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.swingcamera.bubble.SwingCameraBubbleAnalyticsListener
import com.huawei.scanner.swingcamera.bubble.SwingCameraBubbleManager
import com.huawei.scanner.swingcamera.camerax.CameraXManager
import com.huawei.scanner.swingcamera.check.EntranceStateReader
import com.huawei.scanner.swingcamera.check.HiAnalyticsReporterChecker
import com.huawei.scanner.swingcamera.report.HuashanReporter
import com.huawei.scanner.swingcamera.report.ReportApi
import com.huawei.scanner.swingcamera.report.ScanStatistics
import com.huawei.scanner.swingcamera.setting.SwingCameraSettingStatusHelper
import com.huawei.scanner.swingrecorder.HiVisionAwarenessReporter
import com.huawei.scanner.swingrecorder.SwingRecorder
import dagger.assisted.AssistedFactory
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Background shake-to-scan: started in the :swingcamera process by SwingCameraApiImpl, it runs the
 * entrance gate, opens the back camera, hands each frame to the pay-code scanner and raises the
 * bubble when a payment code is in the frame. It stops itself when the bubble goes or no code shows
 * up in time.
 */
@AndroidEntryPoint
class SwingCameraService : Hilt_SwingCameraService() {
    /**
     * Its listener is set in onCreate; startScan starts monitoring and onDestroy stops it only
     * when a scan ran.
     */
    @Inject
    lateinit var activityChangeMonitor: ActivityChangeMonitor

    /**
     * Parses state, barcode info and timestamp out of the start intent, and through shouldProcess
     * decides whether a request starts a scan.
     */
    @Inject
    lateinit var caInfoCheckHelperApi: EntranceStateReader

    @Inject
    lateinit var entranceCheckListenerFactory: PermissionControllerFactory

    @Inject
    lateinit var entranceChecker: PermissionInterceptor

    @Inject
    lateinit var hiAnalyticsReporterChecker: HiAnalyticsReporterChecker

    @Inject
    lateinit var swingCameraBubbleManager: SwingCameraBubbleManager

    @Inject
    lateinit var swingCameraBubbleWidgetReporter: SwingCameraBubbleAnalyticsListener

    /**
     * openCamera receives the analyzer and this service, pauseCamera stops frames while the bubble
     * shows, and release runs in every onDestroy.
     */
    @Inject
    internal lateinit var swingCameraCameraXManager: CameraXManager

    @Inject
    lateinit var swingCameraCommonReportInfo: ScanStatistics

    /**
     * Called once per startScan with the shared ScanStatistics, so each session reports into a
     * fresh HuashanReporter.
     */
    @Inject
    lateinit var swingCameraHuashanReporterFactory: SwingCameraHuashanReporterFactory

    @Inject
    lateinit var swingCameraReporter: ReportApi

    @AssistedFactory
    interface SwingCameraHuashanReporterFactory {
        fun create(commonReportInfo: ScanStatistics): HuashanReporter
    }

    /**
     * Lets code outside injection fetch singleton bindings from the application component.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    internal interface SwingCameraEntryPoint {
        fun getSwingCacheManager(): HiVisionAwarenessReporter
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Posted at the end of startScan; removed when a bubble shows, in finishScan and in onDestroy.
     */
    private val stopWork = Runnable { finishScan("timeout") }

    /**
     * Kept across starts, so the router lookup repeats only while it keeps returning no scanner.
     */
    private var scanService: ScanService? = null

    private var huashanReporter: HuashanReporter? = null

    /**
     * Set in startScan and cleared only in onDestroy; knock and rejected requests check it so they
     * do not stop a running scan.
     */
    private var isScanning = false

    private var isFirstFrame = true

    /**
     * Set once a payment code was found, so later frames of the same session are dropped.
     */
    @Volatile
    private var codeFound = false

    /**
     * One analyzer serves the whole service life; each ImageProxy goes to analyzeImage.
     */
    private val analyzer = ImageAnalysis.Analyzer { image -> analyzeImage(image) }

    override fun onCreate() {
        super.onCreate()
        Logger.logInfo(TAG, "onCreate")
        // The analytics config loads on lifecycleScope, so onCreate does not wait for it.
        lifecycleScope.launch { hiAnalyticsReporterChecker.initReportConfig() }
        activityChangeMonitor.activityChangeListener = object : ActivityChangeMonitor.ActivityChangeListener {
            override fun onResume(comp: ComponentName) {
                // Another app came to the front while the bubble is up: the user moved on.
                if (comp.packageName != packageName && swingCameraBubbleManager.isBubbleShowing()) {
                    finishScan("activity_changed")
                }
            }

            override fun onPause(comp: ComponentName) {
                Logger.logInfo(TAG, "onPause ${comp.className}")
            }
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // A null intent reaches the reader as null extras together with the null intent.
        val state = caInfoCheckHelperApi.getState(intent?.getStringExtra(KEY_STATE), intent)
        val barcodeInfo = caInfoCheckHelperApi.getBarcodeInfo(intent?.getStringExtra(KEY_BARCODE_INFO), intent)
        // A missing timestamp extra reads as 0L; the current time is passed alongside.
        val timestamp = caInfoCheckHelperApi.getTimestamp(
            intent?.getLongExtra(KEY_TIMESTAMP, 0L), state, intent, System.currentTimeMillis()
        )
        Logger.logInfo(TAG, "onStartCommand state: $state")
        // Entry time and input state are reported before any branch, so knocks and rejected
        // requests are counted too.
        swingCameraReporter.setEntryTime(timestamp)
        swingCameraReporter.reportCaInputParams(state)
        if (state == STATE_KNOCK) {
            // A knock only acts on a bubble that is already up.
            if (swingCameraBubbleManager.isBubbleShowing()) {
                SwingRecorder.onUserKnock()
                swingCameraBubbleManager.showKnockHint()
            } else if (!isScanning) {
                // A knock with no bubble and no running scan leaves nothing to do; during a scan
                // the service keeps running.
                stopSelf()
            }
            return START_NOT_STICKY
        }
        // Checked on every non-knock start: a missing disclaimer or camera permission opens the
        // check screen and ends this instance without scanning.
        if (!isEntranceReady()) {
            openEntranceCheck(intent)
            stopSelf()
            return START_NOT_STICKY
        }
        // first_frame always reaches startScan even when shouldProcess rejects it; other rejected
        // states stop the service only when no scan is running.
        if (!caInfoCheckHelperApi.shouldProcess(state, barcodeInfo) && state != STATE_FIRST_FRAME) {
            Logger.logInfo(TAG, "state not processed")
            if (!isScanning) {
                stopSelf()
            }
            return START_NOT_STICKY
        }
        startScan()
        // START_NOT_STICKY: once killed, the system does not restart the service without a new
        // start.
        return START_NOT_STICKY
    }

    /**
     * The swing camera needs its own disclaimer, the app's disclaimer and the camera permission;
     * EntranceCheckActivity asks for whatever is missing.
     */
    private fun isEntranceReady(): Boolean {
        val isCameraGranted = checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
        return SwingCameraSettingStatusHelper.isDisclaimerAgreed() && PreferenceUtil.isDisclaimerUpToDate() &&
            isCameraGranted
    }

    private fun openEntranceCheck(intent: Intent?) {
        Logger.logInfo(TAG, "entrance not ready, open entrance check")
        // Copies the start intent, or an empty one when null, into routeIntent; NEW_TASK is needed
        // to start an activity from a service context.
        val routeIntent = Intent(intent ?: Intent())
        ARouter.getInstance().build(ENTRANCE_CHECK_PATH)
            .withParcelable("routeIntent", routeIntent)
            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .navigation(this)
    }

    private fun startScan() {
        if (isScanning) {
            return
        }
        isScanning = true
        // State is reset and the reporter built before anything can fail, so a no_scanner or
        // camera_failed exit still reports failure data through finishScan.
        codeFound = false
        isFirstFrame = true
        huashanReporter = swingCameraHuashanReporterFactory.create(swingCameraCommonReportInfo)
        // Anything the router returns that is not a ScanService casts to null and ends the
        // session.
        val service = scanService ?: (ARouter.getInstance().build(PAY_CODE_SCAN_PATH).navigation() as? ScanService)
        scanService = service
        if (service == null) {
            Logger.logError(TAG, "no pay code scanner")
            finishScan("no_scanner")
            return
        }
        service.start()
        activityChangeMonitor.startMonitor()
        SwingRecorder.startOpenCamera()
        swingCameraReporter.setCameraStartTime(System.currentTimeMillis())
        // Any exception while opening or binding the camera ends the session with camera_failed;
        // only its class name is logged.
        try {
            swingCameraCameraXManager.openCamera(analyzer, this)
            swingCameraCameraXManager.bindCamera()
            SwingRecorder.onCameraOpened()
            swingCameraReporter.reportCameraOpen()
        } catch (e: Exception) {
            Logger.logError(TAG, "open camera failed: ${e.javaClass.simpleName}")
            finishScan("camera_failed")
            return
        }
        // Armed only after the camera is bound; with 10_000 ms, a session with no code ends ten
        // seconds later through stopWork.
        mainHandler.postDelayed(stopWork, SCAN_TIMEOUT_MS)
    }

    private fun analyzeImage(image: ImageProxy) {
        try {
            // With the YUV frames CameraX analysis delivers by default, plane 0 is the luminance
            // plane.
            val plane = image.planes[0]
            val buffer = plane.buffer
            val width = image.width
            val height = image.height
            val data = ByteArray(width * height)
            // Copies the luminance rows, skipping any row padding.
            for (row in 0 until height) {
                // Row r starts at r * rowStride in the buffer but at r * width in data: with width
                // 640 and rowStride 704, row 2 is read from 1408 into 1280.
                buffer.position(row * plane.rowStride)
                buffer.get(data, row * width, width)
            }
            analyzeFrame(width, height, data)
        } finally {
            // Closing in finally matters even when decoding throws, because CameraX holds back
            // further frames until the image is closed.
            image.close()
        }
    }

    /**
     * Scans one luminance frame; called on the camera executor for each frame.
     */
    internal fun analyzeFrame(width: Int, height: Int, data: ByteArray) {
        // Frames still in flight after a hit are dropped; codeFound is volatile since it is set on
        // the camera executor and reset in startScan on the main thread.
        if (codeFound) {
            return
        }
        val service = scanService ?: return
        if (isFirstFrame) {
            isFirstFrame = false
            swingCameraReporter.setFirstFrameTime(System.currentTimeMillis())
        }
        swingCameraReporter.reportFrameCapture()
        // Every frame's end state is recorded; a non-null provider means a code was found.
        val (endState, provider) = service.decodeFrame(width, height, data)
        swingCameraCommonReportInfo.recordDetectionState(endState)
        if (provider == null) {
            return
        }
        // Set before the bubble is posted, so frames decoded in the meantime return at the top.
        codeFound = true
        swingCameraReporter.setLastFrameTime(System.currentTimeMillis())
        swingCameraReporter.reportCodeDetected()
        huashanReporter?.setSuccessIdentifyTime(System.currentTimeMillis())
        huashanReporter?.setSuccessCodeUrl(provider.getUrl())
        mainHandler.post { showPayCodeBubble(provider) }
    }

    private fun showPayCodeBubble(provider: NavigationProvider) {
        // The timeout no longer applies once a code is shown, and the camera pauses while the
        // bubble stays up.
        mainHandler.removeCallbacks(stopWork)
        swingCameraCameraXManager.pauseCamera()
        // When the bubble goes, its callback ends the session with bubble_hidden.
        swingCameraBubbleManager.initBubble(this) { finishScan("bubble_hidden") }
        swingCameraBubbleManager.setHandleJob {
            // A click on the bubble hands the code's url to the pay method saved for the swing
            // camera (none saved: the pay-method dialog asks); a code without a url goes through
            // the code result handling.
            val url = provider.getUrl()
            if (url == null) {
                provider.attachContext(this)
            } else {
                // The saved pay method travels as its enum ordinal, so reordering that enum
                // changes what the provider receives.
                val payMethod = SwingCameraSettingStatusHelper.getPayMethod().ordinal
                provider.jumpAccordingToSelectedResult(url, payMethod, false)
            }
        }
        swingCameraBubbleManager.showBubble(this)
        // false: the full bubble with its title, not the translucent placeholder.
        swingCameraBubbleManager.updateBubbleState(BUBBLE_STATE_CODE, false)
        swingCameraReporter.reportScanResultDisplay()
        huashanReporter?.reportSuccessData()
    }

    private fun finishScan(reason: String) {
        Logger.logInfo(TAG, "finishScan: $reason")
        mainHandler.removeCallbacks(stopWork)
        // Exit is tracked, with the reason and this package name, only while a bubble is visible.
        if (swingCameraBubbleManager.isBubbleShowing()) {
            swingCameraBubbleWidgetReporter.trackExit(reason, packageName)
        }
        // Timeouts, failures and other sessions without a hit send the last failure data.
        if (!codeFound) {
            huashanReporter?.reportLastFailedData()
        }
        // stopSelf leads to onDestroy, where the camera and scanner are torn down.
        stopSelf()
    }

    override fun onDestroy() {
        Logger.logInfo(TAG, "onDestroy")
        // A null token removes every pending callback and message, stopWork and any bubble post
        // not yet run included.
        mainHandler.removeCallbacksAndMessages(null)
        // Pausing, monitor and scanner stop and the exit report apply only to an instance that
        // started a scan.
        if (isScanning) {
            swingCameraCameraXManager.pauseCamera()
            activityChangeMonitor.stopMonitor()
            scanService?.stop()
            swingCameraReporter.reportSwingCameraExit()
        }
        swingCameraCameraXManager.release()
        if (swingCameraBubbleManager.isBubbleShowing()) {
            swingCameraBubbleManager.hideBubble()
        }
        isScanning = false
        super.onDestroy()
    }

    companion object {
        private const val TAG = "SwingCameraService"
        private const val KEY_STATE = "state"
        private const val KEY_BARCODE_INFO = "barcodeInfo"
        private const val KEY_TIMESTAMP = "timestamp"
        /**
         * knock and first_frame are the states onStartCommand handles apart; the rest go through
         * shouldProcess.
         */
        private const val STATE_KNOCK = "knock"
        private const val STATE_FIRST_FRAME = "first_frame"
        private const val ENTRANCE_CHECK_PATH = "/SwingCamera/EntranceCheck"
        private const val PAY_CODE_SCAN_PATH = "/CodeBusiness/qrcodemodule/paycode"
        private const val SCAN_TIMEOUT_MS = 10_000L
        private const val BUBBLE_STATE_CODE = 1
    }
}
