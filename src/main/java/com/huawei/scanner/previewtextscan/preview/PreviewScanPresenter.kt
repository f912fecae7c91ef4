/*
 * Drives a camera text scanner that runs inside an input method and turns what the camera sees
 * into composing or committed text in the current editor. Each CameraX frame goes down one of
 * three paths in analyze: plain preview drawing, tracking detection, or a single OCR capture that
 * crops the frame and shows the result page. Flags such as cameraStarted, networkRegistered,
 * viewShown, showingOcrPage, allowComposing and stable are shared by these callbacks and decide
 * which path a frame takes. hideOcrResult starts a session by loading tracking, starting the
 * camera and registering for network changes. resetScanState tears these pieces down again and is
 * called by most exit paths. Frame work runs on workScope and view updates on uiScope, and the
 * last OCR job is kept as a Deferred for getOcrResult.
 */
package com.huawei.scanner.previewtextscan.preview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import android.inputmethodservice.InputMethodService
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.text.InputType
import android.text.method.DialerKeyListener
import android.view.Display
import android.view.Surface
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import androidx.camera.core.Camera
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import com.huawei.base.log.Logger
import com.huawei.common.bean.ocr.OcrTextResult
import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult
import com.huawei.scanner.commonutil.NetworkUtil2 as NetworkUtil
import com.huawei.scanner.immersive.detection.ImmersiveTextDetectionConfig
import com.huawei.scanner.immersive.detection.DetectionPresenter
import com.huawei.scanner.immersive.detection.DetectionView
import com.huawei.scanner.immersive.detection.ImmersiveDetectionCallback
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.previewtextscan.PreviewTextScanDimens
import com.huawei.scanner.previewtextscan.TrackingCropper
import com.huawei.scanner.previewtextscan.camera.CameraXCallback
import com.huawei.scanner.previewtextscan.camera.CameraXLauncher
import com.huawei.scanner.previewtextscan.ocr.OcrNluAnalyzer
import com.huawei.scanner.previewtextscan.report.InputMethodReporter
import com.huawei.scanner.previewtextscan.report.HuashanReporter
import com.huawei.scanner.previewtextscan.sensor.SensorControl
import com.huawei.scanner.previewtextscan.sensor.StableCallback
import com.huawei.scanner.previewtextscan.tracking.TrackingAnalyzer
import com.huawei.scanner.previewtextscan.tracking.TrackingPointWrapperData
import com.huawei.scanner.previewtextscan.tracking.TrackingResultData
import com.huawei.scanner.previewtextscan.zoom.ZoomAssist
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * 文本扫描的管理类，业务处理入口
 *
 */
class PreviewScanPresenter(
    val layout: ViewGroup,
    val serviceContext: Context
) : ConnectivityManager.NetworkCallback(), ScanPresenter, CameraXCallback, StableCallback, ImageAnalysis.Analyzer,
    ImmersiveDetectionCallback, KoinComponent {

    companion object {
        private const val TAG = "PreviewScanPresenter"
    }

    /**
     * 判断camera是否启动
     */
    private var cameraStarted = false

    /**
     * 判断网络是否已注册
     */
    private var networkRegistered = false

    /**
     * 进入viewShown，当窗口完全展示时为true
     */
    private var viewShown = false

    /**
     * 下一帧是否用于展示识图结果页
     */
    private var showingOcrPage = false

    /**
     * Written only by setScanning and cleared by resetTrackingState; isOcrRunning returns it.
     */
    private var stable = false

    /**
     * Ensures the first-frame duration is reported only once per session; resetTrackingState
     * clears it.
     */
    private var timeRecorded = false

    /**
     * Session start time taken in resetTrackingState; recordFirstFrameTime subtracts it from the
     * first analyzed frame's time.
     */
    private var startTime = 0L

    /**
     * Gates setComposingText. setScanning(true) clears it and hideOcrResult sets it again.
     */
    private var allowComposing = true

    /**
     * Set when the OCR coroutine body starts and read by that job's completion handler.
     */
    private var ocrStartTime = 0L

    /**
     * Holds the latest job from fetOcrData and stays null until the first capture.
     */
    private var ocrJob: Deferred<HiAiOcrResult?>? = null

    /**
     * Raw EditorInfo.inputType, or 0 when no EditorInfo is given; filterInputText compares it with
     * TYPE_CLASS_PHONE.
     */
    private var inputType = 0

    private val uiScope: CoroutineScope by inject(named("Coroutine_Scope_Ui"))

    private val workScope: CoroutineScope by inject(named("Coroutine_Scope_Work"))

    /**
     * Koin resolves this on first access and passes this presenter to the view.
     */
    private val scanView: ScanView by inject { parametersOf(layout, serviceContext, this) }

    private val trackingManager: TrackingAnalyzer by inject { parametersOf(serviceContext) }

    private val ocrService: OcrNluAnalyzer by inject { parametersOf(serviceContext) }

    /**
     * Receives this presenter twice; the presenter implements both CameraXCallback and
     * ImageAnalysis.Analyzer.
     */
    private val cameraManager: CameraXLauncher by inject { parametersOf(this, this) }

    private val statistics: InputMethodReporter by inject { parametersOf(serviceContext) }

    private val resultRecorder: HuashanReporter by inject()

    private val cameraHelper: ZoomAssist by inject { parametersOf(serviceContext) }

    /**
     * Receives this presenter; as a StableCallback it gets onStable and onUnStable.
     */
    private val sensorManager: SensorControl by inject { parametersOf(this, serviceContext) }

    /**
     * Null when the context is not an InputMethodService, so the commit, compose and hide calls
     * below become no-ops through safe calls.
     */
    private val inputMethodService: InputMethodService?
        get() {
            if (serviceContext is InputMethodService) {
                return serviceContext
            }
            return null
        }

    /**
     * The safe cast yields null rather than throwing, and register and unregister are then
     * skipped.
     */
    private val connectivity: ConnectivityManager? by lazy {
        serviceContext.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    }

    /**
     * The dimension is truncated to whole pixels and used only as horizontal inset in
     * computeCropRect.
     */
    private val textPadding: Int by lazy {
        serviceContext.resources.getDimension(PreviewTextScanDimens.textPadding).toInt()
    }

    /**
     * Its rotation decides the horizontal shift in computeCropRect.
     */
    private val display: Display? by lazy {
        (serviceContext.getSystemService(Context.WINDOW_SERVICE) as? WindowManager)?.defaultDisplay
    }

    /**
     * Stays true until the first non-empty selection is reported, so reportTextSelect can label
     * that one "first".
     */
    private var firstInput = true

    /**
     * Replaced on every displayBitmap; the previous one is stopped first, and resetScanState stops
     * the current one.
     */
    private var sessionController: DetectionPresenter? = null

    private var scanSession: DetectionView? = null

    // 记录上一次更新的文字, 以便避免重复更新
    private var lastText = ""

    /**
     * Box points of the latest stable tracking result, copied unscaled in image coordinates, not
     * the scaled preview ones. showOcrResultPage crops the full frame with a copy of it.
     */
    private var trackingResult = TrackingPointWrapperData()

    override fun getTextScanRect(): Rect = scanView.getTextScanRect()

    /**
     * 即将进入文本输入框时调用
     *
     * @param editorInfo 当前文本输入框的信息
     */
    override fun onStartInput(editorInfo: EditorInfo?) {
        // The same raw input type also goes to the tracking analyzer's setRotation.
        Logger.logInfo(TAG, "onTextTypeUpdated ${editorInfo?.inputType}")
        inputType = editorInfo?.inputType ?: 0
        trackingManager.setRotation(inputType)
    }

    override fun isOcrRunning(): Boolean {
        return stable
    }

    /**
     * Called when the device stops being stable, which switches tracking back to partial detection
     * and shows the tips.
     */
    override fun onUnStable() {
        Logger.logInfo(TAG, "onUnStable")
        trackingManager.setFullDetection(false)
        scanView.showInputMethodTips()
    }

    /**
     * Reports which state the icon was clicked in, then commits lastText into the editor and hands
     * it to the result reporter.
     */
    override fun stopScan() {
        Logger.logInfo(TAG, "onUserInsertText")
        if (scanView.isOcrResultShown()) {
            statistics.reportOcrStateClickIcon(true, lastText.length)
        } else {
            statistics.reportTrackingStateClickIcon("insert_text", lastText.length)
        }
        commitInputText(lastText)
        resultRecorder.report(serviceContext, lastText)
    }

    override fun onReselectBegin() {
        scanView.disableScanIcon()
    }

    override fun hideOcrResult() {
        Logger.logInfo(TAG, "onViewShown $viewShown")
        // Repeated calls while the view is shown return here, so the camera and network callback
        // are not started twice.
        if (viewShown) {
            return
        }
        viewShown = true
        allowComposing = true
        // Order matters: resetScanState destroys the camera and clears cameraStarted, so the
        // startCamera call below really starts it, and the tracking it pauses is reloaded just
        // after.
        resetTrackingState()
        resetScanState(true, false)
        // 恢复跟踪
        loadTracking()
        // 启动摄像头
        startCamera()
        // 注册网络监听
        registerNetworkCallback()
    }

    /**
     * 点击输入法识图框时调用
     */
    override fun onFrameIconClick() {
        Logger.logInfo(TAG, "onShowOcrResultPage $trackingResult")
        // Only sets a flag; the next frame analyze receives is the one captured for the OCR page.
        showingOcrPage = true
        pauseTracking()
    }

    override fun onInputMethodShown() {
        Logger.logInfo(TAG, "onViewHidden")
        viewShown = false
        // Unlike the other resets, this one releases the tracking analyzer instead of only pausing
        // it.
        resetScanState(true, true)
    }

    override fun onInputMethodHidden() {
        scanView.adjustLayoutForDevice()
    }

    override fun onViewPositionUpdated(newPositions: PointF) {
        Logger.logInfo(TAG, "onUpdateTrackingPoint $newPositions")
        statistics.reportTrackingStateClickIcon("select_text")
        trackingManager.setFocusPoint(newPositions)
    }

    override fun startScan() {
        // Clearing viewShown lets the next hideOcrResult start the session again after the camera
        // was stopped here.
        Logger.logInfo(TAG, "onViewConfigurationChanged")
        viewShown = false
        resetScanState(true, false)
        cameraHelper.unbindGestureZoom()
    }

    override fun setScanning(isActive: Boolean) {
        Logger.logInfo(TAG, "onCloseInputMethod $isActive")
        // The clear must come before allowComposing is set to false: updateComposingTextContent
        // reaches setComposingText without its force flag, so afterwards the empty text would not
        // reach the editor.
        if (isActive) {
            updateComposingTextContent("", true)
            allowComposing = false
        }
        resetScanState(true, false)
        hideInputMethod()
        // Read back by isOcrRunning; resetTrackingState sets it to false again.
        stable = isActive
    }

    /**
     * 监听输入法文本选区范围变化时调用
     *
     * @param selectContent 选中内容
     * @param textType 文本类型
     */
    override fun updateTextBubble(selectContent: String, textType: String?, postSelStart: Boolean) {
        // postSelStart is only logged.
        Logger.logInfo(TAG, "onTextSelectContentUpdate $textType, $postSelStart")
        scanView.enableScanIcon()
        updateComposingTextContent(selectContent)
        reportTextSelect(selectContent)
        if (!textType.isNullOrEmpty()) {
            statistics.reportNluType(textType)
        }
    }

    override fun onStable() {
        Logger.logInfo(TAG, "onStable")
        trackingManager.setFullDetection(true)
        scanView.hideInputMethodTips()
    }

    override fun onOcrResult(result: OcrTextResult) {
        Logger.logInfo(TAG, "onOcrInitFinished")
        // NLU types are reported even when there are no lines; only non-empty results enable the
        // scan icon.
        reportTextTypes(result.nluInfo)
        if (result.lines.isEmpty()) {
            return
        }
        scanView.enableScanIcon()
    }

    override fun updateComposingTextContent(text: String, force: Boolean) {
        // Skips unchanged text unless forced. For example, "abc" followed by "abc" sends nothing,
        // but a forced "" is always sent. lastText is updated even when allowComposing then blocks
        // the send.
        if (force || text != lastText) {
            lastText = text
            setComposingText(text)
        }
    }

    /**
     * Returns null until fetOcrData has run at least once.
     */
    override suspend fun getOcrResult(): Deferred<HiAiOcrResult?>? = ocrJob

    /**
     * 处理camera获取的帧信息
     *
     * @param imageProxy camera每一帧的图片信息
     */
    @SuppressLint("UnsafeOptInUsageError")
    override fun analyze(imageProxy: ImageProxy) {
        Logger.logDebug(TAG, "analyze")
        recordFirstFrameTime()
        // Frames without an image are closed at once so the analyzer is not left holding them.
        if (imageProxy.image == null) {
            imageProxy.close()
            return
        }
        when {
            // Checked before the tracking state so the frame right after a frame-icon click is the
            // one used for OCR. The flag is cleared first so only one frame is consumed.
            showingOcrPage -> {
                // 显示识图页信号延后到下一帧处理
                showingOcrPage = false
                doForOcrStateWithImage(imageProxy)
            }
            trackingManager.isTrackingRunning() -> doForTrackingStateWithImage(imageProxy)
            else -> doFroPreview(imageProxy)
        }
    }

    override fun onCameraBound(camera: Camera) {
        Logger.logInfo(TAG, "onCameraStartSuccess")
        // Sensor, tracking and zoom gestures start only after binding succeeds.
        cameraStarted = true
        startSensor()
        startTracking()
        bindCamera(camera)
    }

    /**
     * Both camera failures share the same handling: report, drop the zoom gestures, stop the
     * camera and pause tracking.
     */
    override fun onCameraNotSupported() {
        Logger.logInfo(TAG, "hadNoRequestCamera")
        statistics.reportCameraStartFailedException()
        cameraHelper.unbindGestureZoom()
        resetScanState(true, false)
    }

    override fun onBindFailed() {
        Logger.logInfo(TAG, "onCameraStartFail")
        statistics.reportCameraStartFailedException()
        cameraHelper.unbindGestureZoom()
        resetScanState(true, false)
    }

    override fun onAvailable(network: Network) {
        Logger.logInfo(TAG, "onAvailable")
        // The network callback is registered without a handler, so view changes are launched on
        // uiScope.
        uiScope.launch {
            scanView.hideNetWorkTips()
        }
    }

    /**
     * 网络连接丢失时显示界面提示显示'无网络'
     *
     * @param network 网络 [Network]
     */
    override fun onLost(network: Network) {
        Logger.logInfo(TAG, "onLost")
        uiScope.launch {
            // Connectivity is checked again because losing one network can leave another
            // connected; the tip is shown only when none is.
            if (!NetworkUtil.isNetworkConnected()) {
                scanView.showNetWorkTips()
            }
        }
    }

    /**
     * 释放资源
     */
    override fun onDestroy() {
        Logger.logInfo(TAG, "onDestroy")
        // Unregisters first, then stops the camera and releases tracking before the view is
        // destroyed.
        unregisterNetworkCallback()
        resetScanState(true, true)
        scanView.destroy()
    }

    override fun onViewCreated() {
        scanView.setPresenter(this)
        scanView.initView()
    }

    /**
     * 隐藏输入法
     */
    private fun hideInputMethod() {
        Logger.logInfo(TAG, "hideInputMethod")
        inputMethodService?.requestHideSelf(0)
    }

    /**
     * 输入法会将手势提交给控件处理
     */
    private fun bindCamera(camera: Camera) {
        cameraHelper.bindGestureZoom(scanView.getUserInputPointView(), camera)
    }

    /**
     * 加载跟踪模型
     */
    private fun loadTracking() {
        Logger.logInfo(TAG, "load tracking")
        // The camera cover is removed only when the model has finished loading.
        trackingManager.loadModule {
            scanView.hideCameraSourceSurfaceCover()
        }
    }

    /**
     * 处理并更新[TrackingResultData]
     *
     */
    private fun onTrackingResultBack(result: Pair<TrackingResultData?, Bitmap?>?, originSize: Rect) =
        uiScope.launch {
            val boxPoint = result?.first
            Logger.logDebug(TAG, "onTrackingResultBack result -> $boxPoint, image -> $originSize")
            if (boxPoint != null && boxPoint.stable) {
                hideOverlay()
                val scaledPoint = mapTrackingResult(boxPoint, originSize)
                scanView.drawPreview(result?.second, scaledPoint)
                trackingResult.copyFrom(boxPoint.trackingBoxPointList)
                resultRecorder.setFullBitmap(result?.second)
                resultRecorder.setTrackingInfo(trackingResult.copy())
            } else {
                updateComposingTextContent("", false)
                scanView.drawPreview(result?.second)
                resetTrackingViews()
                resultRecorder.setFullBitmap(result?.second)
            }
            if (boxPoint != null && boxPoint.isTextUpdated) {
                updateComposingTextContent(boxPoint.text ?: "")
            }
        }

    /**
     * 开始/恢复跟踪
     */
    private fun startTracking() {
        Logger.logInfo(TAG, "start tracking")
        // Clearing the flag drops any pending OCR capture request when tracking restarts.
        showingOcrPage = false
        trackingManager.startAnalyzer()
    }

    /**
     * 暂停跟踪
     */
    private fun pauseTracking() {
        Logger.logInfo(TAG, "pause tracking")
        trackingManager.pauseAnalyze()
    }

    /**
     * camera相关ui隐藏
     */
    private fun resetCameraState() {
        // Hides the camera-related views and turns tips off, but leaves the camera itself running.
        scanView.disableScanIcon()
        scanView.setFrameIconEnabled(false)
        scanView.hideFrameIcon()
        scanView.hideNetWorkTips()
        scanView.hideInputMethodTips()
        scanView.setTipsAllowed(false)
    }

    /**
     * 跟踪相关ui隐藏
     */
    private fun resetTrackingViews() {
        scanView.hideFrameIcon()
        scanView.disableScanIcon()
    }

    private fun hideOverlay() {
        scanView.showFrameIcon()
        scanView.enableScanIcon()
    }

    private fun registerNetworkCallback() {
        Logger.logInfo(TAG, "registerAndCheckNetWork $networkRegistered")
        // The flag prevents registering the same callback twice; the tip is refreshed on every
        // call either way.
        if (!networkRegistered) {
            networkRegistered = true
            val request = NetworkRequest.Builder().build()
            connectivity?.registerNetworkCallback(request, this)
        }
        updateOverlayMode()
    }

    /**
     * 记录启动耗时
     */
    private fun recordFirstFrameTime() {
        val currentTime = System.currentTimeMillis()
        // cameraStarted is set as soon as startCamera is called. For example, with startTime 1000
        // and a first frame at 1350, 350 is reported once.
        if (!timeRecorded && cameraStarted) {
            statistics.reportOcrDuration(currentTime - startTime)
            timeRecorded = true
        }
    }

    private fun reportTextTypes(info: List<OcrTextResult.NluInfo>?) {
        // The set removes duplicates: lines typed A, A, B report A and B once each.
        val textTypes = mutableSetOf<String>()
        info?.forEach { textTypes.add(it.textType) }
        textTypes.forEach { statistics.reportNluLine(it) }
    }

    private fun reportTextSelect(text: String) {
        // An empty first selection is skipped and firstInput stays true. A whitespace-only first
        // selection is not empty but is blank, so it is reported as "manual" and clears
        // firstInput.
        if (firstInput && text.isEmpty()) {
            return
        }
        val fromType = when {
            firstInput && text.isBlank().not() -> "first"
            else -> "manual"
        }
        statistics.reportOcrStateClickIcon(false, text.length, fromType)
        firstInput = false
    }

    private fun resetScanState(
        cameraDestroy: Boolean = true,
        resetTracking: Boolean = true,
        destroyAnalyzer: Boolean = true
    ) {
        // Every caller here keeps destroyAnalyzer at its default. (true, false) stops the camera
        // and pauses tracking; (true, true) stops the camera and releases tracking.
        if (cameraDestroy) {
            destroyCamera()
        }
        if (destroyAnalyzer) {
            if (resetTracking) {
                destroyTracking()
            } else {
                pauseTracking()
            }
        }
        // The steps from here run on every call. lastText is cleared without clearing the editor's
        // composing text, and the frame icon is left enabled but hidden.
        stopSensor()
        lastText = ""
        sessionController?.stopDetection()
        trackingManager.setFocusPoint(null)
        trackingManager.setFullDetection(false)
        scanView.hideOcrResultPage()
        scanView.hideFrameIcon()
        scanView.disableScanIcon()
        scanView.setFrameIconEnabled(true)
    }

    private fun resetTrackingState() {
        stable = false
        timeRecorded = false
        // Start of the interval that recordFirstFrameTime reports.
        startTime = System.currentTimeMillis()
    }

    /**
     * 将跟踪结果按照取景框尺寸进行缩放 [boxPoint]
     *
     * 跟踪结果最初是在图片尺寸为单位的条件下运算从而得到的矩形, 现在需要在绘制到预览取景框上
     *
     * 因此伸缩比例参照相机参数的尺寸到取景框尺寸之间的伸缩比例.
     */
    private fun mapTrackingResult(
        boxPoint: TrackingResultData,
        sourceImageRect: Rect
    ): TrackingPointWrapperData {
        // For example, a 1080x1440 preview and a 480x640 source rect (already swapped by
        // rotateRect) give 2.25 on both axes.
        val previewArea = scanView.getCameraPreviewView()
        val horizontalRatio = previewArea.width / sourceImageRect.width().toFloat()
        val verticalRatio = previewArea.height / sourceImageRect.height().toFloat()

        return boxPoint.trackingBoxPointList.scale(scaleX = horizontalRatio, scaleY = verticalRatio)
    }

    /**
     * 展示裁剪后的预览图像 [photo]
     */
    private fun displayBitmap(photo: Bitmap) {
        val containerView = scanView.getOcrResultContainer()
        // The previous detection session is stopped before the new presenter and view pair is
        // wired up. The view is attached, then the config and magnifier are set, and only then is
        // the preview shown.
        sessionController?.stopDetection()
        val session = get<DetectionPresenter> {
            parametersOf(serviceContext, CoroutineScope(Dispatchers.Main))
        }
        val view = get<DetectionView> { parametersOf(serviceContext) }
        sessionController = session
        scanSession = view
        session.attachView(view)
        view.setPresenter(session)
        val config = computeCameraScale(containerView, photo)
        session.setConfig(config)
        session.updateMagnifier(this@PreviewScanPresenter)
        view.showPreview(photo, 0)
        view.getContainer()?.let {
            it.background = null
            // Centers the result vertically: a 1200 px container and a 900 px scaled height give
            // 150 px top padding, and a null height uses 0.
            it.setPadding(0, (containerView.height - (config.containerHeight
                ?: 0)) / 2, 0, 0)
            scanView.showOcrResult(it)
        }
    }

    /**
     * 显示OCR视图 [fullBitmap]
     */
    private fun showOcrResultPage(fullBitmap: Bitmap) = uiScope.launch {
        // Runs on uiScope. Sensor and tracking stop before the crop, so the stored tracking box is
        // not changed by later results.
        stopSensor()
        pauseTracking()
        scanView.drawPreview(fullBitmap)

        resetTrackingViews()

        // 按照跟踪结果进行裁剪
        val trackingResult = trackingResult.copy()
        val bitmap = TrackingCropper.cropByTracking(fullBitmap, trackingResult)

        // 数据统计
        resultRecorder.setFullBitmap(fullBitmap)
        resultRecorder.setPhotoBitmap(bitmap)

        // On a failed crop, sensor and tracking are restarted and the page is not shown.
        if (bitmap == null || bitmap.isRecycled) {
            statistics.reportCutBitmapFailedException()
            Logger.logError(TAG, "bitmap is recycled")
            startSensor()
            startTracking()
            return@launch
        }

        // Shows the crop, hides camera UI, then starts OCR on the same bitmap.
        displayBitmap(bitmap)
        resetCameraState()
        fetOcrData(bitmap)
        Logger.logError(TAG, "showOcrResultPage")
    }

    private fun doForOcrStateWithImage(image: ImageProxy) = workScope.launch {
        Logger.logInfo(TAG, "doForOcrStateWithImage")
        val fullBitmap = trackingManager.trackFrame(image)
        // The proxy is closed once converted; a null bitmap returns to tracking instead of showing
        // the page.
        image.close()
        if (fullBitmap != null) {
            showOcrResultPage(fullBitmap)
        } else {
            Logger.logError(TAG, "show ocr result failed")
            startTracking()
        }
    }

    /**
     * 打开照相机
     */
    private fun startCamera() {
        Logger.logInfo(TAG, "onStartCamera $cameraStarted")
        if (!cameraStarted) {
            // The flag is set before posting, so a second call before the post runs does not start
            // another camera. Posting to the preview view queues the start on that view's UI
            // thread.
            cameraStarted = true
            val cameraView = scanView.getCameraPreviewView()
            cameraView.post {
                cameraManager.startCamera(cameraView, serviceContext)
            }
        }
    }

    /**
     * 更新显示模式
     */
    private fun updateOverlayMode() {
        if (NetworkUtil.isNetworkConnected()) {
            scanView.hideNetWorkTips()
        } else {
            scanView.showNetWorkTips()
        }
    }

    /**
     * 提交输入框文本
     *
     * @param text 输入框文本
     */
    private fun commitInputText(text: String) {
        // A cursor position of 1 puts the cursor after the committed text.
        inputMethodService?.currentInputConnection?.commitText(text, 1)
    }

    /**
     * 开始传感器
     */
    private fun startSensor() {
        Logger.logInfo(TAG, "startSensor")
        sensorManager.start()
    }

    /**
     * 停止传感器
     */
    private fun stopSensor() {
        Logger.logInfo(TAG, "stopSensor")
        sensorManager.stop()
    }

    /**
     * 销毁跟踪框架
     */
    private fun destroyTracking() {
        Logger.logInfo(TAG, "destroy tracking")
        trackingManager.releaseAnalyze()
    }

    /**
     * 停止照相机
     */
    private fun destroyCamera() {
        Logger.logInfo(TAG, "destroyCamera $cameraStarted")
        // The guard makes repeated resets harmless when the camera is already stopped.
        if (cameraStarted) {
            cameraStarted = false
            cameraHelper.unbindGestureZoom()
            cameraManager.stopCamera()
        }
    }

    /**
     * 取消注册网络广播
     */
    private fun unregisterNetworkCallback() {
        Logger.logInfo(TAG, "unRegisterNetWork $networkRegistered")
        // Only unregisters what registerNetworkCallback registered.
        if (networkRegistered) {
            networkRegistered = false
            connectivity?.unregisterNetworkCallback(this)
        }
    }

    /**
     * 设置显示的文字
     *
     * @param text 显示的文字
     * @param force 为true时忽略是否允许输入的限制
     */
    private fun setComposingText(text: String, force: Boolean = false) {
        // Callers here use the default force, so allowComposing alone decides. Text is filtered by
        // the current input type before composing.
        if (allowComposing || force) {
            inputMethodService?.currentInputConnection?.setComposingText(filterInputText(text), 1)
        }
    }

    /**
     * 预览状态下处理帧 [g]
     */
    private fun doFroPreview(imageProxy: ImageProxy) = workScope.launch {
        Logger.logDebug(TAG, "doFroPreview")
        // The proxy is closed after conversion and the possibly null bitmap is drawn.
        val previewBitmap = trackingManager.trackFrame(imageProxy)
        imageProxy.close()
        scanView.drawPreview(previewBitmap)
    }

    /**
     * 在跟踪状态下通过分析带Bitmap格式详尽帧信息回调 [imageProxy]
     *
     */
    private fun doForTrackingStateWithImage(imageProxy: ImageProxy) = workScope.launch {
        // The detector may close the proxy through its callback. If the callback was not invoked,
        // the proxy is closed here, so each proxy is released once the detection call returns and
        // CameraX can deliver the next frame.
        var synchronousClose = false

        // 计时
        val timeStart = System.currentTimeMillis()

        val rotationDegrees = imageProxy.imageInfo.rotationDegrees
        val image = imageProxy.cropRect
        // The crop rect is swapped for 90 and 270 degree frames so it matches the upright image
        // the box is computed in.
        val originSize = rotateRect(rotationDegrees, image)

        // 启动跟踪模块的识别
        val result = trackingManager.detectImage(imageProxy) {
            synchronousClose = true
            imageProxy.close()
        }

        if (!synchronousClose) {
            Logger.logWarn(TAG, "image not close from callback")
            imageProxy.close()
        }

        Logger.logInfo(TAG, "detect cost time is ${System.currentTimeMillis() - timeStart} ms")

        // 检查跟踪状态
        if (trackingManager.isTrackingRunning()) {
            if (cameraHelper.isZooming()) {
                onTrackingResultBack(Pair(null, result?.second), originSize)
            } else {
                onTrackingResultBack(result, originSize)
            }
        }
    }

    /**
     * 进行Ocr数据获取 [photo]
     *
     * @param photo 经过跟踪模块裁剪后的bitmap
     */
    private fun fetOcrData(photo: Bitmap) {
        // The start time is taken inside the job. The completion handler also fires on failure or
        // cancellation and reports the elapsed time then too.
        val job = workScope.async {
            ocrStartTime = System.currentTimeMillis()
            ocrService.recognizeNlu(photo)
        }
        job.invokeOnCompletion { statistics.reportInputDuration(System.currentTimeMillis() - ocrStartTime) }
        ocrJob = job
    }

    private fun filterInputText(content: String): String {
        // Filters only when inputType is exactly TYPE_CLASS_PHONE; with any extra flag bits the
        // text passes unchanged. Otherwise only characters listed in DialerKeyListener.CHARACTERS
        // are kept.
        return when (inputType) {
            InputType.TYPE_CLASS_PHONE -> content.filterTo(StringBuilder()) { DialerKeyListener.CHARACTERS.contains(it) }
            else -> content
        }.toString()
    }

    private fun computeCameraScale(container: ViewGroup, photo: Bitmap): ImmersiveTextDetectionConfig {
        // Adding 1 avoids dividing by zero and takes the smaller ratio so the photo fits. For
        // example, a 1000 high by 800 wide container and a 399x599 photo give 2.5 and about 1.333,
        // so the scaled size is 532 high by 798 wide.
        val verticalScale = container.height.toFloat() / (photo.height + 1)
        val horizontalScale = container.width.toFloat() / (photo.width + 1)
        val scale = minOf(verticalScale, horizontalScale)
        val magnifierRadius = serviceContext.resources.getDimension(PreviewTextScanDimens.magnifierRadius)
        return ImmersiveTextDetectionConfig(
            (photo.height * scale).toInt(),
            (photo.width * scale).toInt(),
            0,
            magnifierRadius,
            replaceWithNewLine = false,
            showMagnifier = true,
            magnifierRegion = computeCropRect()
        )
    }

    private fun computeCropRect(): Rect {
        // 此处计算裁剪的 Rect
        val display = this.display
        val need = scanView.getTextScanRect()

        // In landscape there is no vertical status-bar offset. At ROTATION_90 the rect shifts
        // right by the status bar height instead.
        val statusBarHeight = when {
            ScreenUtil.isLandscape() -> 0
            else -> ScreenUtil.getStatusBarHeight(serviceContext)
        }

        val widthShift = when {
            display?.rotation == Surface.ROTATION_90 -> ScreenUtil.getStatusBarHeight(serviceContext)
            else -> 0
        }

        Logger.logInfo(TAG, "area $need ${display?.rotation}")

        // 从可视区域获取最终区域, 裁剪目标 ROI
        return Rect().apply {
            left = need.left + textPadding + widthShift
            top = need.top + statusBarHeight
            right = need.right - textPadding + widthShift
            bottom = need.bottom + statusBarHeight
        }
    }

    /**
     * 图像旋转 90 或 270 度时交换裁剪区域的宽高
     */
    private fun rotateRect(rotation: Int, rect: Rect): Rect {
        // Swaps the x and y coordinates: (0, 0, 640, 480) at 90 degrees becomes (0, 0, 480, 640).
        return if (rotation == 90 || rotation == 270) {
            Rect(rect.top, rect.left, rect.bottom, rect.right)
        } else {
            rect
        }
    }
}
