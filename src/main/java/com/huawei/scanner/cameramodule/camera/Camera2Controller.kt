/*
 * Runs one Camera2 device for the scanner: it picks a camera id, opens the device on cameraLooper,
 * and builds a session with preview, 1080 YUV, 720 YUV and JPEG outputs. It then passes frames,
 * focus state, flash changes and pictures to the registered listeners. The usual path is
 * openCamera, stateCallback.onOpened, startCameraPreview, doStartPreview, createCameraPreview,
 * createPreviewCaptureSession, and finally SessionStateCallback.onConfigured, which starts the
 * repeating request and reports PREVIEW_STARTED. Once onOpened sets cameraObservable, it gates
 * most public calls, which then move onto cameraLooper before touching the session. Device and
 * session fields are guarded by frameLock and most listener fields by pictureLock. A per-session
 * id lets late callbacks from an old session be ignored, and isResumed decides whether a newly
 * opened device or configured session is kept.
 */
package com.huawei.scanner.cameramodule.camera

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.OutputConfiguration
import android.hardware.camera2.params.SessionConfiguration
import android.media.Image
import android.media.ImageReader
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.util.Size
import android.view.Surface
import com.huawei.base.log.Logger
import com.huawei.plugin.report.PerformanceReporter
import com.huawei.scanner.basicmodule.util.activity.OrientationController2
import com.huawei.scanner.cameramodule.util.CameraOutputSizesUtils
import com.huawei.scanner.cameramodule.util.ScreenAndSensorOrientationCalc
import com.huawei.scanner.perf.PerformanceTracker
import com.huawei.scanner.common.util.camera.CameraPreviewSizes
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.hivisioncommon.camera.CameraApi
import com.huawei.scanner.hivisioncommon.camera.CameraConfig
import com.huawei.scanner.hivisioncommon.camera.CameraKey
import com.huawei.scanner.hivisioncommon.camera.CameraReleaseCallback
import com.huawei.scanner.hivisioncommon.camera.CameraResult
import com.huawei.scanner.hivisioncommon.camera.CameraResultListener
import com.huawei.scanner.hivisioncommon.camera.CameraStateCallback
import com.huawei.scanner.hivisioncommon.camera.CaptureFocusCallback
import com.huawei.scanner.hivisioncommon.camera.CaptureResultCallback
import com.huawei.scanner.hivisioncommon.camera.FlashCallback
import com.huawei.scanner.hivisioncommon.camera.FocusCallback
import com.huawei.scanner.hivisioncommon.camera.PictureTakenListener
import com.huawei.scanner.hivisioncommon.camera.PreviewFrameListener
import com.huawei.scanner.hivisioncommon.camera.StartPreviewListener
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableOnSubscribe
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Consumer
import org.koin.java.KoinJavaComponent
import app.core.scan.image.ScanImageConverter
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 基于 Camera2 的相机实现。
 */
class Camera2Controller(context: Context) : BaseCameraApi(context), CameraApi {

    /**
     * Starts back-facing. recordCameraCharacters looks for a front camera only while this holds
     * LENS_FACING_FRONT, and then overwrites it with the facing of the camera it picks.
     */
    private var lensFacing = CameraCharacteristics.LENS_FACING_BACK

    /**
     * Set to Flowable.just(device) in onOpened and cleared in releaseCameraDevice. Non-null means
     * the camera counts as opened (isOpened), and commands subscribe to it so their work runs once
     * on cameraLooper.
     */
    private var cameraObservable: Flowable<CameraDevice>? = null

    /**
     * Set only by onConfigured for the matching session id. Release, close, error and
     * configure-failure paths clear it. Together with previewStarted it marks a live preview,
     * which most request changes require.
     */
    private var captureSession: CameraCaptureSession? = null

    /**
     * The preview target. openCamera and setupImageReaders do nothing while it is null, and
     * releaseCameraDevice clears it, so a texture must be supplied again (setPreviewSurface or
     * restorePreviewSurface) before the camera can reopen.
     */
    private var surfaceTexture: SurfaceTexture? = null

    /**
     * Last size given to setPreviewSurface(texture, size). stopPreviewIfTranslationSize compares
     * it with CameraPreviewSizes.HD_SIZE.
     */
    private var expectSize: Size? = null

    private var cameraCharacteristics: CameraCharacteristics? = null

    /**
     * Receives onCameraStop from stopCapture and onSessionReleased from startCapture. It is read
     * and written only under requestLock.
     */
    private var previewCallback2: CameraStateCallback? = null

    /**
     * Given every TotalCaptureResult that carries an AF state, on the cameraHandler thread under
     * pictureLock.
     */
    private var captureResultCallback: CaptureResultCallback? = null

    /**
     * Told the new flash mode only when setFlashParameter runs without a live session.
     */
    private var flashCallback: FlashCallback? = null

    /**
     * Told onFocusGot or onFocusLost after each capture result that carries an AF state.
     */
    private var focusCallback: FocusCallback? = null

    /**
     * Replaced on each sendCommand and read only when a result arrives. The latest caller's
     * listener therefore also receives results of earlier commands that are still in flight.
     */
    private var parameterCallback: CameraResultListener? = null

    /**
     * Receives PREVIEW_STOPED or RELEASE_CAMERA_FALIED on the main thread once release finishes.
     */
    private var releaseCallback: CameraReleaseCallback? = null

    /**
     * Gets PREVIEW_STARTED on the main thread after a session is configured, and
     * OEPN_CAMERA_FALIED once scheduleRetryStartPreview has used up its retries.
     */
    private var startPreviewListener: StartPreviewListener? = null

    /**
     * Volatile because it is written under pictureLock but read by handleAfState under frameLock
     * on the capture-callback thread.
     */
    @Volatile
    private var autoFocusCallback: CaptureFocusCallback? = null

    /**
     * Serialises the JPEG listener, so one picture is processed at a time.
     */
    private val imageLock = Any()

    /**
     * Guards only pendingExpectSizeCallback.
     */
    private val lock = Any()

    /* 只在持有 cameraLock 时访问。 */
    private var releasing: Boolean = false
    /**
     * A size change deferred by setPreviewSize while the camera is not opened or is releasing.
     * Each time a preview starts, onCameraPreviewStarted posts it to the main thread, and running
     * it ends in changeSizeAndRestart, which sets it back to null, so it runs once.
     */
    private var pendingExpectSizeCallback: Consumer<Int>? = null

    /*
     * 控制 1080 预览帧回调：回调一帧后置为 false，直到 setAllowImage(true)。
     */
    @Volatile
    private var allowImage = true

    /**
     * recordCameraCharacters overwrites this with the first id that matches the wanted facing; if
     * no id matches, the previous id stays.
     */
    private var cameraId = "0" // Use BACK camera by default.

    /**
     * Retries spent by scheduleRetryStartPreview. onConfigured and destroy reset it. Values 0 and
     * 1 allow a retry, and at 2 the failure is reported instead.
     */
    private var failCount = 0

    /**
     * Counts continuous-focus restarts made while AF reports PASSIVE_FOCUSED. After six such
     * results in a row the count reaches 6, notifyFocusFinished fires onFocused and the count goes
     * back to 0.
     */
    private var focusRetryCount = 0

    /**
     * Last flash mode accepted by setFlashParameter. onConfigured writes it into the preview
     * request, capture() into each still request, and startCapture hands it to onSessionReleased.
     */
    private var flashMode = CameraMetadata.FLASH_MODE_OFF // default FLASH_MODE_OFF.

    // 3A: the state of AF, AE, AWB algorithms.
    @Volatile
    private var afState = CameraMetadata.CONTROL_AF_STATE_INACTIVE

    // define media stream
    private var yuv1080Reader: ImageReader? = null
    /**
     * Like the 1080 reader, it holds one image, so a frame that is not closed keeps the next one
     * from being acquired.
     */
    private var yuv720Reader: ImageReader? = null
    /**
     * JPEG reader for still pictures. Its surface becomes outputSurface, the only target capture()
     * adds.
     */
    private var photoReader: ImageReader? = null

    /**
     * Chosen again for every new session by setupCapturePictureSource. It receives each 1080 frame
     * through notifyCapturePreview, picks the session outputs, and turns JPEG images into bitmaps.
     */
    private var captureSource: TakePictureOperations? = null
    /**
     * Texture kept by resumePreview(texture) and cleared by pause. After release completes,
     * restorePreviewSurface hands it back to setPreviewSurface so the camera can reopen.
     */
    private var pendingSurfaceTexture: SurfaceTexture? = null

    /**
     * Set true only after onConfigured submits the repeating request. Most readers check it under
     * frameLock, together with captureSession.
     */
    private var previewStarted: Boolean = false

    /**
     * Decides the JPEG and preview stream sizes and which picture source is used. setCameraConfig
     * also copies its preview size into CameraPreviewSizes.previewSize, which other parts read.
     */
    private var cameraConfig: CameraConfig = CameraConfig.create()
    /**
     * When false, onOpened releases the new device, onConfigured drops the new session and retries
     * stop. pause and enablePreview(false) clear it; resume and preview-surface calls set it.
     */
    private val isResumed = AtomicBoolean()

    /**
     * Holds the main-thread subscriptions made by sendCameraPreviewMessage so that destroy can
     * cancel any still pending.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * JPEG listener on cameraHandler. imageLock and pictureLock make sure one picture is processed
     * at a time and its listeners cannot be swapped during delivery.
     */
    private val onImageListener = ImageReader.OnImageAvailableListener {
        synchronized(imageLock) {
            Logger.logDebug(TAG, "onImageAvailable")
            // acquireLatestImage drops any older buffered JPEG (the reader holds two). With no
            // image, the listener returns and nothing is processed.
            val image = it?.acquireLatestImage() ?: return@OnImageAvailableListener
            Logger.logInfo(TAG, "mOnImageAvailableListener image:${image.width}*${image.height}")
            synchronized(pictureLock) {
                processPictureImage(image)
            }
            // Closing returns the buffer to the reader; without it, later pictures could not be
            // acquired once both slots are in use.
            image.close()
        }
    }

    /**
     * Every 1080 frame goes to captureSource first. At most one frame then reaches
     * capturePreviewCallback until setFrameHandled(true) sets allowImage again.
     */
    private val onYuv1080Listener = ImageReader.OnImageAvailableListener {
        synchronized(pictureLock) {
            Logger.logVerbose(TAG, "onYUV1080Available")
            val image = it.acquireNextImage()
            if (image != null) {
                notifyCapturePreview(image)
                // 下预览回调
                if (capturePreviewCallback != null && allowImage) {
                    Logger.logVerbose(TAG, "on yuv back, image size:" + image.width + "x" + image.height)
                    // Cleared before the conversion, so only this frame is delivered. If
                    // conversion throws, the catch below sets it back so the next frame is tried.
                    allowImage = false
                    try {
                        capturePreviewCallback?.run {
                            // The second argument is passed as true for every frame here and in
                            // the 720 path.
                            val imageRotate = ScanImageConverter.convertImageToByteArray(image, true)
                            onPreviewFrame(imageRotate, image.width, image.height)
                        }
                    } catch (runExp: RuntimeException) {
                        // convertImageToByteArray 崩溃保护，防止当前进程崩溃
                        allowImage = true
                        Logger.logWarn(TAG,"convertImageToByteArray maybe crash:" + runExp.message)
                    }
                }
                // Closed on every non-null path. With one image per reader, a frame left open
                // would block all later 1080 frames.
                image.close()
            }
        }
    }

    /**
     * Runs on ocrHandler under sessionLock, the lock setFrameCallback uses. Every frame is
     * converted and passed to previewCallback, with no allowImage gate.
     */
    private val onYuv720Listener = ImageReader.OnImageAvailableListener {
        synchronized(sessionLock) {
            Logger.logVerbose(TAG, "onYUV720Available")
            val image = it.acquireNextImage()
            if (image != null) {
                previewCallback?.run {
                    Logger.logVerbose(TAG, "on yuv back2, image size:" + image.width + "x" + image.height)
                    val imageRotate = ScanImageConverter.convertImageToByteArray(image, true)
                    onPreviewFrame(imageRotate, image.width, image.height)
                }
                image.close()
            }
        }
    }

    /**
     * Device callbacks arrive on cameraHandler, the handler openCamera passes to
     * CameraManager.openCamera.
     */
    private val stateCallback = object : CameraDevice.StateCallback() {
        override fun onDisconnected(cameraDeviceCallback: CameraDevice) {
            Logger.logInfo(TAG, "onDisconnected: $cameraDeviceCallback")
            synchronized(frameLock) {
                // The reported device is closed whether or not it is the current one. Shared state
                // is cleared only when it matches, so a late callback from a replaced device
                // cannot wipe the live one.
                closeCameraDevice(cameraDeviceCallback)
                if (cameraDevice == cameraDeviceCallback) {
                    // 只有当前相机断开时才清空 session
                    setCaptureSession(null)
                    setPreviewStarted(false)
                    Logger.logInfo(TAG, "StateCallback onDisconnected: setCameraDevice null")
                    cameraDevice = null
                }
            }
        }

        override fun onError(cameraDeviceCallback: CameraDevice, errorCode: Int) {
            Logger.logInfo(TAG, "onError: $cameraDeviceCallback error: $errorCode")
            synchronized(frameLock) {
                closeCameraDevice(cameraDeviceCallback)
                if (cameraDevice == cameraDeviceCallback) {
                    setCaptureSession(null)
                    setPreviewStarted(false)
                    Logger.logInfo(TAG, "StateCallback onError: set cameraDevice null")
                    cameraDevice = null
                    // Only the error path retries. A disconnect leaves the camera closed until a
                    // caller starts the preview again.
                    scheduleRetryStartPreview()
                }
            }
        }

        override fun onOpened(cameraDeviceCallback: CameraDevice) {
            Logger.logInfo(TAG, "onOpened: $cameraDeviceCallback")
            synchronized(frameLock) {
                Logger.logInfo(TAG, "onOpened: set cameraDevice")
                // Closes any device still held before the new one replaces it, so at most one
                // device stays referenced.
                closeCameraDevice(cameraDevice)
                cameraDevice = cameraDeviceCallback
            }
            // From here on isOpened is true and queued commands can reach the device through the
            // observable.
            setCameraObservable(Flowable.just(cameraDeviceCallback))
            // If the screen was paused while the device was opening, the device is released at
            // once instead of being given a session.
            if (isResumed.get().not()) {
                Logger.logInfo(TAG, "not resume, release camera")
                release()
                return
            }
            Logger.logInfo(TAG, "onOpened start camera preview")
            startCameraPreview() // go on to open session
        }
    }

    /**
     * Shared by the preview repeating request, startFocus's single capture and the focus and flash
     * updates. Every completed result drives the focus logic.
     */
    private val captureCallback = object : CameraCaptureSession.CaptureCallback() {
        override fun onCaptureProgressed(session: CameraCaptureSession, request: CaptureRequest, partialResult: CaptureResult) {
            Logger.logDebug(TAG, "onCaptureProgressed")
        }

        override fun onCaptureCompleted(session: CameraCaptureSession, request: CaptureRequest, result: TotalCaptureResult) {
            // A result without CONTROL_AF_STATE returns here, before captureResultCallback is
            // called or afState is updated.
            val afStateNum: Int? = result.get(CaptureResult.CONTROL_AF_STATE) ?: return
            val afState: Int = afStateNum ?: 0
            synchronized(pictureLock) {
                captureResultCallback?.run {
                    onCaptureResult(result)
                }
            }
            // Stores the AF state in the volatile field, which startFocus and cancelFocus also
            // reset from other threads; handleAfState then acts on it.
            this@Camera2Controller.afState = afState
            Logger.logVerbose(TAG, "afState is:${this@Camera2Controller.afState}")
            handleAfState()
        }
    }

    /**
     * Builds the request and makes it the session's repeating request. A null builder or a null
     * session sends nothing. Every listed exception is logged and not rethrown, so callers cannot
     * tell whether the request took effect.
     */
    private fun setRepeatingRequest(
        builder: CaptureRequest.Builder?,
        callback: CameraCaptureSession.CaptureCallback,
        handler: Handler?
    ) {
        if (builder != null) {
            try {
                val request = builder.build()
                captureSession?.setRepeatingRequest(request, callback, handler)
            } catch (e: CameraAccessException) {
                Logger.logError(TAG, "CameraAccessException | IllegalStateException" + e.message)
            } catch (e: IllegalStateException) {
                Logger.logError(TAG, "CameraAccessException | IllegalStateException" + e.message)
            } catch (e: IllegalArgumentException) {
                Logger.logError(TAG, "CameraAccessException | IllegalStateException" + e.message)
            } catch (e: SecurityException) {
                Logger.logError(TAG, "CameraAccessException | SecurityException" + e.message)
            }
        }
    }

    /**
     * Creates the JPEG, 1080 YUV and 720 YUV readers and stores their surfaces for the next
     * session. Each size is the best supported output for the requested size; without
     * characteristics the fallback is 0x0. Each call replaces all three readers, and nothing is
     * done while surfaceTexture is null.
     */
    private fun setupImageReaders() {
        if (surfaceTexture == null) {
            return
        }
        applyPreviewBufferSize()
        val pictureSize = cameraConfig.getPictureStreamSize()
        val bestPictureSize = cameraCharacteristics?.let {
            CameraOutputSizesUtils.chooseOutputSize(it, pictureSize, ImageFormat.JPEG)
        } ?: Size(0, 0)
        Logger.logInfo(TAG, "best size:$bestPictureSize")
        photoReader = ImageReader.newInstance(bestPictureSize.width, bestPictureSize.height, ImageFormat.JPEG, 2)
        photoReader?.setOnImageAvailableListener(onImageListener, cameraHandler)
        // capture() adds this surface as the still-capture target.
        outputSurface = photoReader?.surface

        // The preview stream size from cameraConfig, checked against supported YUV sizes, sizes
        // the 1080 stream.
        val previewSize = cameraConfig.getPreviewStreamSize()
        val bestPreviewSize = cameraCharacteristics?.let {
            CameraOutputSizesUtils.chooseOutputSize(it, previewSize, ImageFormat.YUV_420_888)
        } ?: Size(0, 0)
        Logger.logInfo(TAG, "yuv surface 1080 best size:$bestPreviewSize")
        yuv1080Reader = ImageReader.newInstance(
            bestPreviewSize.width, bestPreviewSize.height, ImageFormat.YUV_420_888, 1
        )
        yuv1080Reader?.setOnImageAvailableListener(onYuv1080Listener, cameraHandler)
        // captureSurface carries the 1080 stream into the session via
        // captureSource.addSurfaceTargets.
        captureSurface = yuv1080Reader?.surface

        // The analysis stream asks for 1280x720.
        val yuvSize = CameraPreviewSizes.HD_SIZE
        val bestYuvSize = cameraCharacteristics?.let {
            CameraOutputSizesUtils.chooseOutputSize(it, yuvSize, ImageFormat.YUV_420_888)
        } ?: Size(0, 0)
        Logger.logInfo(TAG, "yuv surface 720 best size:$bestYuvSize")
        yuv720Reader = ImageReader.newInstance(bestYuvSize.width, bestYuvSize.height, ImageFormat.YUV_420_888, 1)
        // The 720 reader runs on ocrHandler, apart from the 1080 and JPEG readers on
        // cameraHandler, so slow conversion in one YUV consumer does not stall the other.
        yuv720Reader?.setOnImageAvailableListener(onYuv720Listener, ocrHandler)
        // analysisSurface carries the 720 stream into the session the same way.
        analysisSurface = yuv720Reader?.surface
    }

    private fun setupCapturePictureSource() {
        // A lite stream takes pictures with preview and JPEG outputs only; a picture stream adds
        // the 1080 frames; otherwise the picture is cut from the next 1080 preview frame.
        val liteCapture = cameraConfig.isLiteStreamUsed()
        val stillCapture = cameraConfig.isPictureStreamUsed()
        Logger.logInfo(TAG, "setupCapturePictureSource lite:$liteCapture still:$stillCapture")
        // Chosen with the request builder that createPreviewCaptureSession has just created, so
        // the source uses the current session's builder.
        captureSource = if (liteCapture) {
            LiteTakePictureSource(requestBuilder)
        } else if (stillCapture) {
            TakePictureSource(requestBuilder)
        } else {
            CaptureFlowSource(requestBuilder)
        }
    }

    /**
     * With no device, the camera is opened and onOpened comes back here. With a device,
     * doStartPreview is queued on cameraLooper through the observable; if the observable is null
     * at that point, nothing happens.
     */
    private fun startCameraPreview() {
        Logger.logInfo(TAG, "startCameraPreview")
        if (cameraDevice == null) {
            Logger.logInfo(TAG, "startCameraPreview openCamera")
            openCamera(CameraPreviewSizes.previewSize)
        } else {
            val observable = cameraObservable
            if (observable == null) {
                Logger.logInfo(TAG, "startCameraPreview mCameraObservable is null")
                return
            }
            // The subscription is not stored, so it cannot be cancelled. cameraLooper must be
            // non-null here, as in every other hop onto the camera thread.
            observable.observeOn(AndroidSchedulers.from(cameraLooper!!)).subscribe { _ ->
                Logger.logInfo(TAG, "startCameraPreview doStartPreview")
                doStartPreview()
            }
        }
    }

    /**
     * Returns true only when expectSize equals HD_SIZE and a session is live, after queuing
     * stopPreview. Example: with expectSize 1280x720 during preview, releaseSession is queued on
     * cameraLooper first; doStartPreview then queues startCameraPreview's work behind it, so the
     * old session is released before the new one is created.
     */
    private fun stopPreviewIfTranslationSize(): Boolean {
        val isTranslationSize = CameraPreviewSizes.HD_SIZE == expectSize
        synchronized(frameLock) {
            Logger.logInfo(
                TAG,
                "stopPreviewIfTranslationSize isTranslationSize:$isTranslationSize mIsPreviewStarted : " +
                    "$previewStarted mCaptureSession = $captureSession"
            )
            if (!isTranslationSize || !previewStarted || captureSession == null) {
                return false
            }
            stopPreview()
        }
        return true
    }

    /**
     * PASSIVE_FOCUSED, FOCUSED_LOCKED and NOT_FOCUSED_LOCKED all count as finished. Example:
     * FOCUSED_LOCKED reports onFocusGot and restarts continuous focus; ACTIVE_SCAN reports
     * onFocusLost and, if set, autoFocusCallback.onFocusing.
     */
    private fun handleAfState() {
        val focused = afState == CameraMetadata.CONTROL_AF_STATE_PASSIVE_FOCUSED ||
            afState == CameraMetadata.CONTROL_AF_STATE_FOCUSED_LOCKED ||
            afState == CameraMetadata.CONTROL_AF_STATE_NOT_FOCUSED_LOCKED
        notifyCameraFocus(focused)
        synchronized(frameLock) {
            if (focused) {
                restartContinuousFocus()
            } else if (autoFocusCallback != null) {
                autoFocusCallback?.onFocusing()
            } else {
                Logger.logDebug(TAG, "isAfStateFocused: $focused")
            }
        }
    }

    /**
     * Fires onFocused right away for a locked state. Under PASSIVE_FOCUSED it waits until
     * focusRetryCount passes 5.
     */
    private fun notifyFocusFinished() {
        if (focusRetryCount > 5 || afState != CameraMetadata.CONTROL_AF_STATE_PASSIVE_FOCUSED) {
            synchronized(pictureLock) {
                Logger.logVerbose(TAG, "onFocus mCamera2FocusCallback: $autoFocusCallback")
                autoFocusCallback?.onFocused()
            }
            focusRetryCount = 0
        }
    }

    private fun notifyCameraFocus(focused: Boolean) {
        Logger.logVerbose(TAG, "callCameraFocus")
        synchronized(pictureLock) {
            focusCallback?.run {
                if (focused) onFocusGot() else onFocusLost()
            }
        }
    }

    private fun notifyReleaseCallback(message: String) {
        synchronized(pictureLock) {
            releaseCallback?.onCameraReleased(message)
        }
    }

    /**
     * Marks the controller resumed. If the camera is opened, readers are rebuilt for the current
     * config and the preview restarts; otherwise the camera is opened. The size reaches openCamera
     * only in that branch, and openCamera only writes it to its log.
     */
    private fun changeCameraExpectSize(size: Size?) {
        Logger.logInfo(TAG, "changeCameraExpectSize: $size")
        isResumed.set(true)
        if (isCameraObservableReady()) {
            setupImageReaders()
            Logger.logInfo(TAG, "changeCameraExpectSize start camera preview")
            startCameraPreview()
        } else {
            Logger.logInfo(TAG, "changeCameraExpectSize open camera")
            openCamera(size)
        }
    }

    /**
     * Runs inside onConfigured under frameLock. Lock order is pictureLock, then lock. A pending
     * size change is posted to the main thread before the PREVIEW_STARTED message, and both are
     * delivered asynchronously.
     */
    private fun onCameraPreviewStarted() {
        Logger.logInfo(TAG, "onCameraPreviewStarted")
        synchronized(pictureLock) {
            synchronized(lock) {
                val consumer = pendingExpectSizeCallback
                if (consumer != null) {
                    // The value 1 is ignored by the stored consumer; Flowable.just only supplies
                    // the main-thread hop.
                    Flowable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer)
                }
            }
            if (startPreviewListener == null) {
                Logger.logInfo(TAG, "mCameraStartPreviewListener is null")
                return
            }
            sendCameraPreviewMessage("PREVIEW_STARTED")
        }
        Logger.logInfo(TAG, "onCameraPreviewStarted end")
    }

    private fun notifyFlashMode(mode: Int) {
        synchronized(pictureLock) {
            flashCallback?.onFlashChanged(mode)
        }
    }

    /**
     * Called for every 1080 frame, before the allowImage gate, so the picture source sees frames
     * that preview listeners skip.
     */
    private fun notifyCapturePreview(image: Image) {
        captureSource?.onImage(this, image)
    }

    /**
     * Reinstalls the texture kept by resumePreview(texture), which starts the camera again after a
     * release; after pause it is null and nothing happens.
     */
    private fun restorePreviewSurface() {
        pendingSurfaceTexture?.let {
            setPreviewSurface(it)
        }
    }

    /**
     * The work is subscribed on cameraLooper. Characteristics and readers must be ready before
     * CameraManager.openCamera, because onOpened goes straight on to create the session. Without a
     * texture the block returns without completing. Listed exceptions are only logged, with no
     * retry.
     */
    @SuppressLint("MissingPermission")
    private fun openCamera(expectSize: Size?) {
        Logger.logInfo(TAG, "openCamera expectSize: $expectSize")
        Flowable.create(FlowableOnSubscribe<Any> { emitter ->
            if (surfaceTexture == null) {
                Logger.logInfo(TAG, "openCamera mSurfaceTexture is null")
                return@FlowableOnSubscribe
            }
            // The camera service is fetched from the application context each time the camera is
            // opened.
            val systemService = appContext.getSystemService(Context.CAMERA_SERVICE)
            val manager = systemService as CameraManager
            try {
                recordCameraCharacters(manager)
                setupImageReaders()
                manager.openCamera(cameraId, stateCallback, cameraHandler)
            } catch (e: CameraAccessException) {
                Logger.logError(TAG, "OpenCamera - Camera Access Exception " + e.message)
            } catch (e: IllegalArgumentException) {
                Logger.logError(TAG, "OpenCamera - Illegal Argument Exception " + e.message)
            } catch (e: SecurityException) {
                Logger.logError(TAG, "OpenCamera - Security Exception " + e.message)
            }
            // Nothing downstream watches completion; the subscribe() call only triggers the block.
            emitter.onComplete()
        }, BackpressureStrategy.BUFFER).subscribeOn(AndroidSchedulers.from(cameraLooper!!)).subscribe()
    }

    /**
     * Only logs; a null texture does not stop doStartPreview.
     */
    private fun checkSurfaceTexture() {
        if (surfaceTexture == null) {
            Logger.logInfo(TAG, "mSurfaceTexture == null")
        }
        if (surfaceTexture == null) {
            Logger.logError(TAG, "mSurfaceTexture type error.")
        }
    }

    /**
     * Needs an opened camera and a live session. The AF trigger is reset first so an earlier START
     * is not resent with every repeating frame, and only then is continuous picture AF made
     * repeating again.
     */
    private fun restartContinuousFocus() {
        if (!isSessionActive()) {
            return
        }
        setAfTriggerForContinuousFocus()
        requestBuilder?.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
        try {
            setRepeatingRequest(requestBuilder, captureCallback, cameraHandler)
        } catch (e: SecurityException) {
            Logger.logError(TAG, "onCaptureCompleted:" + e.message)
        } catch (e: IllegalStateException) {
            Logger.logError(TAG, "onCaptureCompleted:" + e.message)
        }
        // Only PASSIVE_FOCUSED results count toward the limit; locked states are reported through
        // notifyFocusFinished at once.
        if (afState == CameraMetadata.CONTROL_AF_STATE_PASSIVE_FOCUSED) {
            focusRetryCount++
        }
        notifyFocusFinished()
    }

    /**
     * An IllegalStateException from close() is logged, so callers can close devices that may
     * already be closed.
     */
    private fun closeCameraDevice(device: CameraDevice?) {
        if (device != null) {
            try {
                device.close()
            } catch (e: IllegalStateException) {
                Logger.logError(TAG, "closeCameraDevice IllegalStateException")
            }
        }
    }

    /**
     * Records the characteristics of the current id first, then takes the first listed camera that
     * matches. Front mode takes the first front camera. Back mode takes the first non-front camera
     * that is below Android P, has physical camera ids, or is not on a device where
     * ProductUtils.isQualcommChip() is true. Example: on such a chip, a back camera with no
     * physical ids is skipped in favour of a later one that lists them.
     */
    private fun recordCameraCharacters(manager: CameraManager) {
        cameraCharacteristics = manager.getCameraCharacteristics(cameraId)
        for (id in manager.cameraIdList) {
            Logger.logInfo(TAG, "recordCameraCharacters camera:$id")
            val characteristics = manager.getCameraCharacteristics(id)
            if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                val facing = characteristics.get(CameraCharacteristics.LENS_FACING)
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    cameraId = id
                    lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING)
                        ?: CameraCharacteristics.LENS_FACING_BACK
                    cameraCharacteristics = characteristics
                    break
                }
            } else {
                val facing = characteristics.get(CameraCharacteristics.LENS_FACING)
                if (facing == null || facing != CameraCharacteristics.LENS_FACING_FRONT) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P ||
                        characteristics.physicalCameraIds.isNotEmpty() ||
                        !ProductUtils.isQualcommChip()
                    ) {
                        cameraId = id
                        lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING)
                            ?: CameraCharacteristics.LENS_FACING_BACK
                        cameraCharacteristics = characteristics
                        break
                    }
                    // Reached only when a non-front camera fails the check; the loop goes on to
                    // the next id.
                    Logger.logInfo(TAG, "getPhysicalCameraIds isEmpty")
                }
            }
        }
        Logger.logInfo(TAG, "recordCameraCharacters mCamera:$cameraId")
        // The zoom range always follows the characteristics left after the scan, even when no id
        // matched.
        zoomer.initZoomRange(cameraCharacteristics)
    }

    /**
     * Sizes the texture buffer, wraps it in a new Surface and creates the session. A
     * CameraAccessException from building the request or session clears the session, the preview
     * flag and the device field, so the retry goes through startCameraPreview's open branch.
     */
    private fun createCameraPreview() {
        Logger.logInfo(TAG, "createCameraPreview")
        try {
            applyPreviewBufferSize()
            previewSurface = Surface(surfaceTexture)
            val texture = surfaceTexture
            if (texture != null && texture.isReleased) {
                Logger.logError(TAG, "mSurfaceTexture is released")
                return
            }
            // Only logged. createPreviewCaptureSession then gets a null request builder and
            // returns at its own device check.
            if (cameraDevice == null) {
                Logger.logError(TAG, "mCameraDevice is null")
            }
            createPreviewCaptureSession()
        } catch (e: CameraAccessException) {
            Logger.logError(TAG, "createCameraPreviewSession: " + e.message)
            captureSession = null
            previewStarted = false
            synchronized(frameLock) {
                Logger.logInfo(TAG, "createCameraPreview set cameraDevice null")
                cameraDevice = null
            }
            scheduleRetryStartPreview()
        }
    }

    /**
     * A fresh TEMPLATE_PREVIEW builder replaces the previous one, which is why onConfigured writes
     * AF, control and flash settings again. captureSource decides which output configurations
     * enter the session. CameraAccessException is not caught here and reaches
     * createCameraPreview's retry path.
     */
    private fun createPreviewCaptureSession() {
        try {
            Logger.logDebug(TAG, "createPreviewCaptureSession")
            requestBuilder = cameraDevice?.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            setupCapturePictureSource()
            captureSource?.addSurfaceTargets(previewSurface, captureSurface, analysisSurface)
            // Built from a size and a class, then the preview surface is added to it. Preview
            // output sizing therefore follows the shared CameraPreviewSizes.previewSize.
            val previewConfiguration = OutputConfiguration(
                CameraPreviewSizes.previewSize,
                SurfaceTexture::class.java
            )
            previewSurface?.let {
                previewConfiguration.addSurface(it)
            }
            val yuv1080Configuration = captureSurface?.let { OutputConfiguration(it) }
            val yuv720Configuration = analysisSurface?.let { OutputConfiguration(it) }
            val photoConfiguration = outputSurface?.let { OutputConfiguration(it) }
            val outputConfigurations = captureSource?.generateOutputConfigs(
                previewConfiguration, yuv1080Configuration, yuv720Configuration, photoConfiguration
            )
            // Taken from the current time. Each SessionStateCallback keeps the id it was created
            // with, and callbacks whose id no longer matches are ignored.
            sessionId = "" + System.currentTimeMillis()
            val device = cameraDevice
            val handler = cameraHandler
            if (device == null || handler == null) {
                return
            }
            // On Android Q and later, the scan usage value 1 is passed as a session parameter when
            // the camera lists that key. Session callbacks then run on ocrHandler. Otherwise a
            // plain session is created on cameraHandler.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val key = CaptureRequest.Key("com.huawei.capture.metadata.appUsageType", Int::class.java)
                if (isSessionKeySupported(cameraCharacteristics?.availableSessionKeys, key) &&
                    ocrHandler != null
                ) {
                    Logger.logInfo(TAG, "builder set code scan tag")
                    var configuration: SessionConfiguration? = null
                    if (outputConfigurations != null) {
                        configuration = SessionConfiguration(
                            SessionConfiguration.SESSION_REGULAR,
                            outputConfigurations,
                            { command -> runOnPreviewHandler(command) },
                            SessionStateCallback(sessionId)
                        )
                    }
                    // A separate builder carries only the session parameter. The preview request
                    // builder never gets this key.
                    val builder = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
                    builder.set(key, 1)
                    // If captureSource returned no configurations, configuration is null and this
                    // assignment is skipped.
                    configuration?.sessionParameters = builder.build()
                    device.createCaptureSession(configuration)
                    return
                }
            }
            Logger.logInfo(TAG, "builder does not set tag")
            // Plain path: the session is created from the same output configurations, and its
            // callbacks run on cameraHandler.
            device.createCaptureSessionByOutputConfigurations(
                outputConfigurations,
                SessionStateCallback(sessionId),
                handler
            )
        } catch (e: IllegalStateException) {
            Logger.logError(TAG, "fail to create camera preview session: " + e.message)
        }
    }

    /**
     * Executor for the session-parameter path, so its state callbacks run on ocrHandler.
     */
    private fun runOnPreviewHandler(command: Runnable) {
        ocrHandler?.post(command)
    }

    /**
     * stopPreview only queues releaseSession on cameraLooper, while changeCameraExpectSize
     * continues at once. The pending deferred change is cleared afterwards because this request
     * has now been handled.
     */
    private fun changeSizeAndRestart(size: Size) {
        stopPreview()
        changeCameraExpectSize(size)
        synchronized(lock) {
            pendingExpectSizeCallback = null
        }
    }

    /**
     * Runs on cameraLooper from release. Repeating is stopped, then session, preview flag and
     * texture are cleared, then the device is closed, and the opened and releasing flags are
     * cleared last. Because the texture is cleared, nothing can reopen until a new texture
     * arrives.
     */
    private fun releaseCameraDevice(device: CameraDevice) {
        Logger.logInfo(TAG, "releaseCameraDevice")
        synchronized(frameLock) {
            if (previewStarted && captureSession != null) {
                try {
                    Logger.logInfo(TAG, "stop preview: $sessionId $captureSession")
                    captureSession?.stopRepeating()
                } catch (e: CameraAccessException) {
                    Logger.logError(TAG, "stop repeating: " + e.message)
                }
            }
            captureSession = null
            previewStarted = false
            Logger.logInfo(TAG, "releaseCameraDevice set mSurfaceTexture null")
            surfaceTexture = null
        }
        Logger.logInfo(TAG, "call camera release")
        closeCameraDevice(device)
        Logger.logInfo(TAG, "mCameraObservable set null")
        cameraObservable = null
        synchronized(frameLock) {
            Logger.logInfo(TAG, "releaseCameraDevice set cameraDevice null")
            cameraDevice = null
        }
        synchronized(cameraLock) {
            releasing = false
        }
        Logger.logInfo(TAG, "release camera end in work thread!")
    }

    /**
     * Writes the value into CaptureRequest.FLASH_MODE whatever the key is, then resends the
     * repeating request. A value that is not an Int would fail the cast and be logged by the
     * catch.
     */
    private fun <T> doSetParameter(key: CameraKey<*>, value: T) {
        try {
            Logger.logInfo(TAG, "doSetParameter: ${key.tag} value:$value")
            requestBuilder?.set(CaptureRequest.FLASH_MODE, value as Int)
            setRepeatingRequest(requestBuilder, captureCallback, cameraHandler)
        } catch (e: Exception) {
            Logger.logError(TAG, "doSetParameter key: ${key.tag} value:$value Exception :${e.message}")
        }
    }

    /**
     * Called under frameLock from destroy and onConfigured, the lock the retry task also holds
     * while it reads the count.
     */
    private fun resetFailCount() {
        Logger.logInfo(TAG, "resetFailCount")
        failCount = 0
    }

    /**
     * Emits a result with the requested value at once; the flash change itself is queued
     * separately on cameraLooper. The listener therefore hears of the request before it is
     * applied, and even when the camera is not opened.
     */
    private fun <T> buildParameterFlow(key: CameraKey<*>, value: T): Flowable<CameraResult<*>> {
        val observable = cameraObservable
        if (observable == null) {
            return Flowable.just<CameraResult<*>>(CameraResult<Any?>(key, value))
        }
        observable.observeOn(AndroidSchedulers.from(cameraLooper!!)).subscribe { _ ->
            if ("flash-mode" == key.tag) {
                setFlashParameter(key, value)
            }
        }
        return Flowable.just<CameraResult<*>>(CameraResult<Any?>(key, value))
    }

    /**
     * Runs 100 ms later on cameraHandler. Example: first failure, count 0, retry and count 1;
     * second failure, retry and count 2; third failure reports OEPN_CAMERA_FALIED. While paused it
     * only logs.
     */
    private fun scheduleRetryStartPreview() {
        cameraHandler?.postDelayed({
            synchronized(frameLock) {
                Logger.logError(TAG, "retryStartPreview: current fail count: $failCount")
                if (isResumed.get()) {
                    // 最多重试两次
                    if (failCount < 2) {
                        // Drops every pending message on cameraHandler, including other queued
                        // retries, so overlapping failures lead to one restart.
                        cameraHandler?.removeCallbacksAndMessages(null)
                        Logger.logInfo(TAG, "retryStartPreview start camera preview")
                        startCameraPreview()
                        failCount += 1
                    } else {
                        Logger.logError(TAG, "Start Camera Preview Fail More Than Twice??!")
                        synchronized(pictureLock) {
                            startPreviewListener?.onPreviewMessage("OEPN_CAMERA_FALIED")
                        }
                    }
                } else {
                    Logger.logError(TAG, "retryStartPreview isResume: $isResumed")
                }
            }
        }, 100L)
    }

    /**
     * Posts the message to the main thread; the disposable is kept so destroy can cancel it before
     * it is delivered.
     */
    private fun sendCameraPreviewMessage(messageType: String) {
        val disposable = Completable.complete().observeOn(AndroidSchedulers.mainThread()).subscribe {
            Logger.logInfo(TAG, "sendCameraPreviewMessage")
            startPreviewListener?.onPreviewMessage(messageType)
        }
        disposables.add(disposable)
    }

    /**
     * Runs on cameraLooper. A live session is kept, and only the HD_SIZE case tears it down and
     * queues a restart. Any exception schedules a retry. Callers ignore the returned Flowable.
     */
    private fun doStartPreview(): Flowable<Boolean> {
        Logger.logInfo(TAG, "doStartPreview " + Thread.currentThread().name)
        checkSurfaceTexture()
        try {
            synchronized(frameLock) {
                if (previewStarted && captureSession != null) {
                    Logger.logInfo(TAG, "ignore start preview because preview has been started! ")
                    if (stopPreviewIfTranslationSize()) {
                        Logger.logInfo(TAG, "doStartPreview start camera preview")
                        startCameraPreview()
                    }
                    return Flowable.just(false)
                }
                createCameraPreview()
            }
            return Flowable.just(true)
        } catch (e: Exception) {
            Logger.logError(TAG, "startPreview failed: " + e.message)
            scheduleRetryStartPreview()
            return Flowable.just(false)
        }
    }

    /**
     * Where isAfTriggerRestricted is true, IDLE is used instead of CANCEL to leave continuous
     * focus free to run.
     */
    private fun setAfTriggerForContinuousFocus() {
        if (isAfTriggerRestricted()) {
            requestBuilder?.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE)
        } else {
            requestBuilder?.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL)
        }
    }

    /**
     * Where isAfTriggerRestricted is true, IDLE is sent instead of START, so startFocus only
     * resends the current request.
     */
    private fun setAfTriggerForCapture() {
        if (isAfTriggerRestricted()) {
            requestBuilder?.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE)
        } else {
            requestBuilder?.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_START)
        }
    }

    /**
     * Requires an opened camera, a started preview and a session; only restartContinuousFocus
     * checks this.
     */
    private fun isSessionActive(): Boolean {
        return cameraObservable != null && previewStarted && captureSession != null
    }

    private fun isCameraObservableReady(): Boolean {
        return cameraObservable != null
    }

    /**
     * True when ProductUtils.isQualcommChip() is true or the cpu platform string equals the one
     * listed here.
     */
    private fun isAfTriggerRestricted(): Boolean {
        return ProductUtils.isQualcommChip() || "mt6765" == ProductUtils.getCpuPlatform()
    }

    /**
     * Reads the flag under cameraLock, the lock release and releaseCameraDevice use when they
     * change it.
     */
    private fun isReleasing(): Boolean {
        val result: Boolean
        synchronized(cameraLock) {
            Logger.logInfo(TAG, "isReleasing: $releasing")
            result = releasing
        }
        return result
    }

    /**
     * Matches by key name only, so a listed key with the same name but another value type also
     * counts. A null list means no session keys and returns false.
     */
    private fun isSessionKeySupported(keys: List<CaptureRequest.Key<*>>?, key: CaptureRequest.Key<Int>): Boolean {
        if (keys == null) {
            return false
        }
        for (index in 0 until keys.size) {
            if (keys[index].name == key.name) {
                return true
            }
        }
        return false
    }

    /**
     * Sets the texture buffer to the best supported SurfaceTexture size for
     * CameraPreviewSizes.previewSize. It returns early when there is no texture, and falls back to
     * 0x0 without characteristics.
     */
    private fun applyPreviewBufferSize() {
        val texture = surfaceTexture ?: return
        val size = cameraCharacteristics?.let {
            CameraOutputSizesUtils.chooseOutputSizeByClass(
                it, CameraPreviewSizes.previewSize, SurfaceTexture::class.java
            )
        } ?: Size(0, 0)
        Logger.logInfo(TAG, "setDefaultBufferSize: $size")
        texture.setDefaultBufferSize(size.width, size.height)
    }

    /**
     * Values that are not an Int are ignored. The mode is always stored for later sessions and
     * captures. With a live session only the repeating request changes; otherwise only
     * flashCallback hears of it.
     */
    private fun <T> setFlashParameter(key: CameraKey<*>, value: T) {
        if (value !is Int) {
            Logger.logWarn(TAG, "setFlashParameter value invalid")
            return
        }
        flashMode = value
        synchronized(frameLock) {
            if (previewStarted && captureSession != null) {
                doSetParameter(key, value)
            } else {
                notifyFlashMode(value)
            }
        }
    }

    /**
     * Sets continuous picture AF again on cameraLooper; without a live session the request is left
     * alone. Errors from the observable are logged.
     */
    fun setContinuousFocus() {
        Logger.logInfo(TAG, "setContinuousFocus")
        cameraObservable?.run {
            observeOn(AndroidSchedulers.from(cameraLooper!!)).subscribe({ _ ->
                synchronized(frameLock) {
                    if (isPreviewStarted() && captureSession != null) {
                        requestBuilder?.set(
                                CaptureRequest.CONTROL_AF_MODE,
                                CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE
                        )
                        setRepeatingRequest(requestBuilder, captureCallback, cameraHandler)
                    }
                }
            }) {
                Logger.logError(TAG, "setContinuousFocus: ${it.message}")
            }
        }
    }

    override fun getZoom(): Float {
        return zoomer.getZoom()
    }

    override fun getMaxZoom(): Float {
        return zoomer.getMaxZoom()
    }

    override fun setZoom(zoom: Float) {
        zoomer.run {
            setZoom(zoom)
        }
    }

    /**
     * Written under pictureLock; the field is volatile because the capture thread reads it under
     * frameLock.
     */
    fun setCaptureFocusCallback(callback: CaptureFocusCallback?) {
        synchronized(pictureLock) {
            Logger.logInfo(TAG, "setCameraCaptureFocusCallback $callback")
            autoFocusCallback = callback
        }
    }

    /**
     * Resets afState, then sends a single capture with the AF trigger so the next results begin a
     * new focus cycle. The trigger stays on requestBuilder until restartContinuousFocus or
     * cancelFocus changes it.
     */
    override fun startFocus() {
        Logger.logVerbose(TAG, "setAutoFocus")
        cameraObservable?.run {
            observeOn(AndroidSchedulers.from(cameraLooper!!)).subscribe({ _ ->
                afState = CameraMetadata.CONTROL_AF_STATE_INACTIVE
                synchronized(frameLock) {
                    if (isPreviewStarted() && captureSession != null) {
                        try {
                            setAfTriggerForCapture()
                            requestBuilder?.build()?.also {
                                captureSession?.capture(it, captureCallback, cameraHandler)
                            }
                        } catch (e: CameraAccessException) {
                            Logger.logError(TAG, "setAutoFocus except" + e.message)
                        }
                    }
                }
            }) {
                Logger.logError(TAG, "setAutoFocus except" + it.message)
            }
        }
    }

    /**
     * A config not equal to the stored one is saved and followed by a size change, which may
     * restart the preview. An equal config is only stored again.
     */
    override fun configure(cameraConfig: CameraConfig) {
        Logger.logInfo(TAG, "applyCameraConfig cameraConfig:$cameraConfig")
        if (this.cameraConfig != cameraConfig) {
            Logger.logInfo(TAG, "applyCameraConfig in")
            setCameraConfig(cameraConfig)
            setPreviewSize(cameraConfig.getPreviewStreamSize())
            return
        }
        setCameraConfig(cameraConfig)
    }

    /**
     * UHD_SIZE is used only as the size logged and passed to openCamera; stream sizes still come
     * from cameraConfig.
     */
    override fun startPreview() {
        Logger.logInfo(TAG, "startPreview")
        startPreview(CameraPreviewSizes.UHD_SIZE)
    }

    /**
     * Also writes the shared CameraPreviewSizes.previewSize, which sizes the preview output and
     * texture buffer of later sessions.
     */
    override fun setCameraConfig(cameraConfig: CameraConfig) {
        Logger.logInfo(TAG, "setCameraConfig, size: ${cameraConfig.getPreviewStreamSize()}")
        this.cameraConfig = cameraConfig
        CameraPreviewSizes.previewSize = cameraConfig.getPreviewStreamSize()
    }

    /**
     * Sends one still capture to the JPEG surface only, with continuous AF, JPEG quality 100, the
     * stored flash mode and a crop region for the current zoom. The image comes back through
     * onImageListener. CameraAccessException reaches the caller, and a null device does nothing.
     */
    @Throws(CameraAccessException::class)
    fun capture(cameraDevice: CameraDevice?) {
        Logger.logInfo(TAG, "capture")
        if (cameraDevice == null) {
            Logger.logInfo(TAG, "cameraDevice is null")
            return
        }
        val captureBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE)

        outputSurface?.also {
            captureBuilder.addTarget(it)
        }

        captureBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
        captureBuilder.set(CaptureRequest.JPEG_QUALITY, 100.toByte())
        captureBuilder.set(CaptureRequest.FLASH_MODE, flashMode)

        // The sensor's active array, used as the full area from which the zoom crop is cut; null
        // without characteristics.
        val sensorSize: Rect? = cameraCharacteristics?.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE) // 成像区域

        val zoom: Float = zoomer.getZoom() // 获取当前zoom的值
        // 获取已经缩放了多少，如果cropRegion要放大多少
        val cropRegion: Rect? = zoomer.computeCropRegion(sensorSize, zoom, 100F)

        // Without this crop, the still picture would ignore the zoom applied to the preview.
        captureBuilder.set(CaptureRequest.SCALER_CROP_REGION, cropRegion)

        // The capture is sent only if a session exists; without one, nothing is captured.
        captureSession?.capture(captureBuilder.build(), PictureCaptureCallback(), cameraHandler)
    }

    /**
     * Needs both a picture callback and a capture source. The rotation comes from the current
     * screen orientation and the sensor characteristics, and is 0 when characteristics are
     * missing. The bitmap from captureSource goes to onPictureToken, then two performance events
     * are recorded.
     */
    fun processPictureImage(image: Image) {
        // 没有拍照回调或拍照源时不处理图像数据
        if (pictureCallback == null || captureSource == null) {
            return
        }
        // sensor旋转角度
        val curOrientation = OrientationController2.getOrientation()
        val calc: ScreenAndSensorOrientationCalc =
            KoinJavaComponent.get(ScreenAndSensorOrientationCalc::class.java)
        val cameraInfo = cameraCharacteristics
        val rotation: Int = if (cameraInfo != null) {
            calc.getRotationAngle(cameraInfo, curOrientation)
        } else  0
        pictureCallback?.run {
            onPictureToken(captureSource?.transferImageToBitmap(image, rotation))
        }
        // 埋点上报
        PerformanceReporter.getInstance().recordEvent("\u62cd\u7167\u7ed3\u675f", 1)
        KoinJavaComponent.get<PerformanceTracker>(PerformanceTracker::class.java).recordStage("[MainDetect]", "got photo")
    }

    /**
     * Only FLASH_MODE keys pass; any other key returns without calling the listener. Results
     * arrive on the main thread, after the flash work is queued on cameraLooper.
     */
    override fun <T> sendCommand(key: CameraKey<T>, value: T, callback: CameraResultListener?) {
        // 只处理闪光灯类参数
        if (key.id != CameraKey.FLASH_MODE.id) {
            return
        }
        synchronized(pictureLock) {
            this.parameterCallback = callback
        }
        cameraObservable?.run {
            this.observeOn(AndroidSchedulers.from(cameraLooper!!))
                .flatMap {
                    buildParameterFlow(key, value)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event ->
                    synchronized(pictureLock) {
                        if (this@Camera2Controller.parameterCallback != null) {
                            Logger.logInfo(TAG, "setCameraParameterValue onCameraParameterChange")
                            this@Camera2Controller.parameterCallback?.onResult(event)
                        }
                    }
                }
        }
    }

    /**
     * Uses sessionLock, the lock the 720 listener holds while calling previewCallback, so a swap
     * never happens mid-frame.
     */
    override fun setFrameCallback(callback: PreviewFrameListener?) {
        synchronized(sessionLock) {
            Logger.logInfo(TAG, "setCameraCapturePreviewCallback2 $callback")
            previewCallback = callback
        }
    }

    override fun setCaptureResultCallback(callback: CaptureResultCallback?) {
        synchronized(pictureLock) {
            this.captureResultCallback = callback
        }
    }

    /**
     * Hands the request to the current capture source with cameraLooper. Before the first session
     * there is no source and nothing happens.
     */
    override fun takePicture(listener: PictureTakenListener) {
        Logger.logInfo(TAG, "takePicture with take picture flow")
        captureSource?.let {
            it.takePicture(this, cameraLooper, listener)
        }
    }

    /**
     * Clears the retry count, drops queued cameraHandler work and pending main-thread messages,
     * and nulls every listener under its lock before release2 is called.
     */
    override fun destroy() {
        synchronized(frameLock) {
            resetFailCount()
        }
        if (cameraHandler != null) {
            cameraHandler?.removeCallbacksAndMessages(null)
        }
        disposables.clear()
        synchronized(pictureLock) {
            releaseCallback = null
            startPreviewListener = null
            captureResultCallback = null
            flashCallback = null
            pictureCallback = null
            autoFocusCallback = null
            capturePreviewCallback = null
            focusCallback = null
        }
        synchronized(sessionLock) {
            previewCallback = null
        }
        synchronized(requestLock) {
            previewCallback2 = null
        }
        release2()
        Logger.logInfo(TAG, "destroy")
    }

    /**
     * An opened camera restarts the preview. Otherwise the camera is opened only if a texture is
     * already set; without one the call does nothing.
     */
    @SuppressLint("MissingPermission")
    override fun startPreview(expectSize: Size) {
        Logger.logInfo(TAG, "startPreview: ${expectSize.width} , ${expectSize.height}")
        if (isCameraObservableReady()) {
            Logger.logInfo(TAG, "startPreview with camera open")
            startCameraPreview()
        } else {
            Logger.logInfo(TAG, "open camera")
            surfaceTexture?.also {
                Logger.logInfo(TAG, "startPreview open camera")
                openCamera(expectSize)
            }
        }
    }

    override fun setCameraReleaseCallback(callback: CameraReleaseCallback?) {
        Logger.logInfo(TAG, "setCameraReleaseCallback:$callback")
        synchronized(pictureLock) {
            releaseCallback = callback
        }
    }

    /**
     * Stops repeating and aborts captures only for a live session. Session and preview flag are
     * always cleared. Returns whether a preview was live before the call.
     */
    fun releaseSession(): Boolean {
        synchronized(frameLock) {
            val preState: Boolean = previewStarted && captureSession != null
            try {
                if (preState) {
                    Logger.logInfo(TAG, "releaseSession: $sessionId $captureSession")
                    captureSession?.stopRepeating()
                    captureSession?.abortCaptures()
                }
            } catch (e: CameraAccessException) {
                Logger.logError(TAG, "releaseSession: " + e.message)
            } catch (e: IllegalStateException) {
                Logger.logError(TAG, "releaseSession: " + e.message)
            } catch (e: SecurityException) {
                Logger.logError(TAG, "releaseSession: " + e.message)
            }
            Logger.logInfo(TAG, "releaseSession end")
            setCaptureSession(null)
            setPreviewStarted(false)
            return preState
        }
    }

    /**
     * False until recordCameraCharacters has run during the first openCamera, and also when
     * FLASH_INFO_AVAILABLE is absent.
     */
    override fun isFlashSupported(): Boolean {
        if (cameraCharacteristics != null) {
            return cameraCharacteristics?.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) ?: false
        }
        Logger.logInfo(TAG, "mCameraCharacteristics is null")
        return false
    }

    /**
     * Only tells previewCallback2 onCameraStop on cameraLooper; the session stays as it is.
     */
    override fun stopCapture() {
        Logger.logInfo(TAG, "stopServiceDetect")
        cameraObservable?.run {
            observeOn(AndroidSchedulers.from(cameraLooper!!))
                .subscribe { _ ->
                    synchronized(requestLock) {
                        previewCallback2?.onCameraStop()
                    }
                }
        }
    }

    /**
     * Only marks resumed and keeps the texture for restorePreviewSurface; it starts nothing.
     */
    override fun resumePreview(texture: SurfaceTexture?) {
        Logger.logInfo(TAG, "resume ")
        isResumed.set(true)
        this.pendingSurfaceTexture = texture
    }

    /**
     * Written under requestLock, the lock stopCapture and startCapture hold while calling it.
     */
    override fun setCameraStateCallback(callback: CameraStateCallback?) {
        synchronized(requestLock) {
            previewCallback2 = callback
        }
    }

    fun isPreviewStarted(): Boolean {
        return previewStarted
    }

    /**
     * A capture source is asked to capture only while a session is live.
     */
    fun takePictureOnDevice(cameraDevice: CameraDevice?) {
        Logger.logInfo(TAG, "doTakePicture")
        synchronized(frameLock) {
            if (previewStarted && captureSession != null) {
                captureSource?.run {
                    startCapture(this@Camera2Controller, cameraDevice)
                }
            }
        }
    }

    override fun setPreviewCallback(callback: PreviewFrameListener?) {
        synchronized(pictureLock) {
            Logger.logInfo(TAG, "setCameraCapturePreviewCallback $callback")
            capturePreviewCallback = callback
        }
    }

    fun getCameraCharacteristics(): CameraCharacteristics? {
        return cameraCharacteristics
    }

    fun getCameraObservable(): Flowable<CameraDevice>? {
        return cameraObservable
    }

    fun getCaptureSession(): CameraCaptureSession? {
        return captureSession
    }

    fun getCaptureCallback2(): CameraCaptureSession.CaptureCallback {
        return captureCallback
    }

    /**
     * Example: before onOpened, or while a release is running, the change is stored and runs once
     * the next preview starts. Otherwise the preview stops and the camera restarts with the new
     * size at once.
     */
    override fun setPreviewSize(expectSize: Size) {
        Logger.logInfo(TAG, "changeExpectSize: $expectSize")
        if (isCameraObservableReady().not() || isReleasing()) {
            Logger.logInfo(TAG, "Camera not opened or isReleasing, " + "delay to change expect size!")
            synchronized(lock) {
                pendingExpectSizeCallback = Consumer<Int> { _ -> changeSizeAndRestart(expectSize) }
            }
        } else {
            changeSizeAndRestart(expectSize)
        }
    }

    /**
     * True from onOpened until releaseCameraDevice clears the observable.
     */
    override val isOpened: Boolean
        get() = cameraObservable != null

    override val isPreviewing: Boolean
        get() = previewStarted

    /**
     * Marks resumed and starts or reopens the preview with the current texture.
     */
    override fun resumePreview() {
        Logger.logInfo(TAG, "resumePreview")
        isResumed.set(true)
        startCameraPreview()
    }

    /**
     * Only sets the resume flag, which the next onOpened, onConfigured or retry checks.
     */
    override fun enablePreview(enable: Boolean) {
        Logger.logInfo(TAG, "enablePreview: $enable")
        isResumed.set(enable)
    }

    /**
     * Without a picture callback, processPictureImage ignores later JPEG images.
     */
    override fun resetCapture() {
        pictureCallback = null
    }

    /**
     * The camera stays open; later onOpened, onConfigured and retry steps see the cleared flag.
     * The kept texture is dropped, so a release will not reopen the camera.
     */
    override fun pause() {
        Logger.logInfo(TAG, "pause ")
        isResumed.set(false)
        pendingSurfaceTexture = null
    }

    /**
     * Passing true lets the next 1080 frame reach capturePreviewCallback.
     */
    override fun setFrameHandled(allow: Boolean) {
        synchronized(pictureLock) {
            allowImage = allow
        }
    }

    override fun setFlashCallback(callback: FlashCallback?) {
        synchronized(pictureLock) {
            flashCallback = callback
        }
    }

    /**
     * Zoom is reset even when no camera is opened, but then no release callback fires. Otherwise
     * releasing is set, releaseCameraDevice runs on cameraLooper, and the main thread reports the
     * outcome and reinstalls any kept texture.
     */
    override fun release() {
        Logger.logInfo(TAG, "release camera begin")
        isResumed.set(false)
        zoomer.resetZoomLevel()
        if (cameraObservable == null) {
            return
        }
        synchronized(cameraLock) {
            releasing = true
        }
        cameraObservable?.run {
            this.observeOn(AndroidSchedulers.from(cameraLooper!!))
                .doOnNext { c ->
                    releaseCameraDevice(c)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ _ ->
                    notifyReleaseCallback("PREVIEW_STOPED")
                    // Reopens the camera when resumePreview(texture) left a texture; after pause
                    // it is null and the camera stays closed.
                    restorePreviewSurface()
                }, { _ ->
                    Logger.logError(TAG, "release camera error?")
                    notifyReleaseCallback("RELEASE_CAMERA_FALIED")
                    restorePreviewSurface()
                })
        }
        Logger.logInfo(TAG, "release camera end")
    }

    /**
     * Resets afState on the calling thread at once, then sends AF trigger CANCEL on cameraLooper.
     * The trigger stays on requestBuilder for later repeating requests until it is changed.
     */
    override fun cancelFocus() {
        // 复位 afState 并取消自动对焦触发
        Logger.logInfo(TAG, "cancelAutoFocus")
        cameraObservable?.run {
            afState = CameraMetadata.CONTROL_AF_STATE_INACTIVE
            observeOn(AndroidSchedulers.from(cameraLooper!!)).subscribe({
                synchronized(frameLock) {
                    if (isPreviewStarted() && captureSession != null) {
                        requestBuilder?.set(
                                CaptureRequest.CONTROL_AF_TRIGGER,
                                CameraMetadata.CONTROL_AF_TRIGGER_CANCEL
                        )
                        setRepeatingRequest(requestBuilder, captureCallback, cameraHandler)
                    }
                }
            }) {
                Logger.logError(TAG, "cancelAutoFocus: ${it.message}")
            }
        }
    }

    /**
     * Plain setter, called under frameLock by the session and device callbacks.
     */
    fun setCaptureSession(captureSession: CameraCaptureSession?) {
        this.captureSession = captureSession
    }

    /**
     * Creates no session. It resizes the texture buffer for the configured preview size, wraps it
     * in a new Surface, and gives the device, surface and flash mode to
     * previewCallback2.onSessionReleased; without a texture nothing is sent.
     */
    override fun startCapture() {
        Logger.logInfo(TAG, "startServiceDetect")
        if (cameraObservable == null) {
            Logger.logError(TAG, "startServiceDetect mCameraObservable is null")
            return
        }
        cameraObservable?.run {
            observeOn(AndroidSchedulers.from(cameraLooper!!)).subscribe { device ->
                Logger.logInfo(TAG, "startServiceDetect start")
                val size = cameraCharacteristics?.let {
                    CameraOutputSizesUtils.chooseOutputSizeByClass(
                        it, cameraConfig.getPreviewStreamSize(), SurfaceTexture::class.java
                    )
                } ?: Size(0, 0)
                Logger.logInfo(TAG, "setDefaultBufferSize: $size")
                val texture = surfaceTexture
                if (texture != null) {
                    texture.setDefaultBufferSize(size.width, size.height)
                    val surface = Surface(texture)
                    previewSurface = surface
                    val mode = flashMode
                    synchronized(requestLock) {
                        previewCallback2?.onSessionReleased(device, surface, mode)
                    }
                }
            }
        }
    }

    override fun setCameraStartPreviewCallback(listener: StartPreviewListener?) {
        Logger.logInfo(TAG, "setCameraStartPreviewCallback:$listener")
        synchronized(pictureLock) {
            startPreviewListener = listener
        }
    }

    /**
     * Posted to cameraHandler so the texture and size change on the camera thread. The old session
     * is stopped and the camera started again with the new size.
     */
    override fun setPreviewSurface(surfaceTexture: SurfaceTexture, size: Size) {
        Logger.logInfo(TAG, "changeSurfaceTexture:$size")
        if (surfaceTexture == null) {
            Logger.logInfo(TAG, "changeSurfaceTexture surfaceTexture is null")
        }
        cameraHandler?.post {
            this.surfaceTexture = surfaceTexture
            expectSize = size
            stopPreview()
            changeCameraExpectSize(size)
        }
    }

    /**
     * Only queues releaseSession on cameraLooper, so the session is still live when this returns.
     */
    override fun stopPreview() {
        if (cameraObservable == null) {
            Logger.logInfo(TAG, "no need to stopPreview")
            return
        }
        cameraObservable!!
            .observeOn(AndroidSchedulers.from(cameraLooper!!))
            .subscribe { _ ->
                releaseSession()
            }
    }

    /**
     * Plain setter, called under frameLock by the session and device callbacks.
     */
    fun setPreviewStarted(previewStarted: Boolean) {
        this.previewStarted = previewStarted
    }

    /**
     * Only with a live session: the builder returned by lightAdjuster.resetLightRegion is resent
     * as the repeating request.
     */
    fun applyConfigToRequest() {
        synchronized(frameLock) {
            if (!previewStarted || captureSession == null) {
                return
            }
            // With no builder no request is sent.
            setRepeatingRequest(requestBuilder?.let { lightAdjuster.resetLightRegion(it) }, captureCallback, cameraHandler)
        }
    }

    /**
     * Marks resumed, then sets the texture and starts or reopens the preview on cameraHandler.
     * restorePreviewSurface uses this after release.
     */
    fun setPreviewSurface(surfaceTexture: SurfaceTexture?) {
        Logger.logInfo(TAG, "setPreviewSurface begin")
        if (surfaceTexture == null) {
            Logger.logInfo(TAG, "setPreviewSurface surfaceTexture is null")
        }
        isResumed.set(true)
        cameraHandler?.post {
            this.surfaceTexture = surfaceTexture
            startCameraPreview()
        }
    }

    override fun setFocusCallback(callback: FocusCallback?) {
        Logger.logInfo(TAG, "setCameraFocusCallback")
        synchronized(pictureLock) {
            focusCallback = callback
        }
    }

    /**
     * Set by onOpened; a non-null value is what isOpened and the other opened checks test.
     */
    fun setCameraObservable(cameraObservable: Flowable<CameraDevice>?) {
        this.cameraObservable = cameraObservable
    }

    companion object {
        private const val TAG = "CameraApiImpl"
    }

    /**
     * Each instance keeps the session id it was created for. Every callback checks it against the
     * current id under frameLock, so a superseded session cannot change the current state.
     */
    private inner class SessionStateCallback(private val sessionId: String) :
        CameraCaptureSession.StateCallback() {
        /**
         * Closing the current session clears it without a retry; the device stays open.
         */
        override fun onClosed(session: CameraCaptureSession) {
            super.onClosed(session)
            Logger.logError(TAG, "createCaptureSession onClosed: $sessionId $session")
            synchronized(frameLock) {
                if (TextUtils.equals(this@Camera2Controller.sessionId, sessionId)) {
                    setCaptureSession(null)
                    setPreviewStarted(false)
                } else {
                    Logger.logError(TAG, "onClosed not current session, do not set null")
                }
            }
        }

        /**
         * Only a failure of the current session clears state and schedules a retry, limited by
         * failCount.
         */
        override fun onConfigureFailed(session: CameraCaptureSession) {
            Logger.logError(TAG, "createCaptureSession onConfigureFailed: $sessionId $session")
            synchronized(frameLock) {
                if (TextUtils.equals(this@Camera2Controller.sessionId, sessionId)) {
                    setCaptureSession(null)
                    setPreviewStarted(false)
                    scheduleRetryStartPreview()
                } else {
                    Logger.logError(
                        TAG,
                        "onConfigureFailed not current session, do not set null"
                    )
                }
            }
        }

        /**
         * The session is stored only if it is still current, a device exists and the controller is
         * resumed; otherwise it is never used. Then AF, control mode and flash are applied,
         * preview starts, listeners are told and zoom resets.
         */
        override fun onConfigured(session: CameraCaptureSession) {
            Logger.logInfo(
                TAG, "createCaptureSession onConfigured: $sessionId " +
                    "isResume:${isResumed.get()} session:$session"
            )
            synchronized(frameLock) {
                if (TextUtils.equals(this@Camera2Controller.sessionId, sessionId)) {
                    if (cameraDevice == null) {
                        Logger.logInfo(
                            TAG,
                            "createCaptureSession onConfigured returned: $sessionId isResume:${isResumed.get()} session:$session"
                        )
                        return
                    }
                    if (!isResumed.get()) {
                        Logger.logInfo(
                            TAG,
                            "createCaptureSession onConfigured returned: $sessionId isResume:${isResumed.get()} session:$session"
                        )
                        return
                    }
                    setCaptureSession(session)
                    resetFailCount()
                    try {
                        // applyRequestBuilderSettings
                        requestBuilder?.set(
                            CaptureRequest.CONTROL_AF_MODE,
                            CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE
                        )
                        requestBuilder?.set(
                            CaptureRequest.CONTROL_MODE,
                            CameraMetadata.CONTROL_MODE_AUTO
                        )
                        // Writes the stored flash mode back, because the builder was created fresh
                        // for this session.
                        requestBuilder?.set(CaptureRequest.FLASH_MODE, flashMode)
                        // The key name depends on ProductUtils.isHonorNewSdk(); only one of the
                        // two names is used on a device.
                        val keyCapFlag: CaptureRequest.Key<Int>? = if (ProductUtils.isHonorNewSdk()) {
                            CaptureRequest.Key("com.hihonor.capture.metadata.cameraSceneMode", Int::class.java)
                        } else {
                            CaptureRequest.Key("com.huawei.capture.metadata.cameraSceneMode", Int::class.java)
                        }
                        // On Android P and later, except where ProductUtils.isMediatekPlatform()
                        // is true, the scene-mode key is set to 0 on the preview request.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            if (ProductUtils.isMediatekPlatform().not() && keyCapFlag != null) {
                                requestBuilder?.set(keyCapFlag, 0)
                            }
                        }
                        // set repeating request, makes preview show.
                        setRepeatingRequest(
                            requestBuilder, captureCallback,
                            cameraHandler
                        )
                        // setRepeatingRequest handles its own failures, so the flag is set even
                        // when the request was not accepted.
                        setPreviewStarted(true)
                        onCameraPreviewStarted()
                        // Zoom goes back to its starting level with every newly configured
                        // session.
                        zoomer.resetZoomLevel()
                    } catch (se: SecurityException) {
                        Logger.logError(TAG, "setRepeatingRequest:" + se.message)
                    } catch (ise: IllegalStateException) {
                        Logger.logError(TAG, "setRepeatingRequest:" + ise.message)
                    } catch (iae: IllegalArgumentException) {
                        Logger.logError(TAG, "setRepeatingRequest:" + iae.message)
                    }
                } else {
                    Logger.logError(TAG, "setRepeatingRequest not current, ignore")
                }
            }
        }
    }
}
