/*
 * Binds a CameraX preview and an image-analysis use case to the default back camera under a
 * manually driven lifecycle owner, and reports the outcome through CameraXCallback. startCamera
 * fetches the camera provider asynchronously. On the main thread it then builds both use cases,
 * starts a display-rotation listener for them, unbinds anything previously bound and binds the
 * group before moving the lifecycle owner to started. Analysis frames run on a dedicated
 * single-thread executor that is replaced on each start and shut down by stopCamera. stopCamera
 * also disables rotation tracking and destroys the lifecycle owner, which ends the CameraX binding
 * tied to it.
 */
package com.huawei.scanner.previewtextscan.camera

import android.annotation.SuppressLint
import android.content.Context
import android.hardware.camera2.CaptureRequest
import android.util.Range
import android.util.Size
import androidx.camera.camera2.interop.Camera2Interop
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.UseCaseGroup
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.huawei.base.log.Logger
import com.huawei.scanner.navigation.bar.ScreenUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * bind camera
 */
internal class CameraXLauncherImpl(
    private val cameraXLauncherCallback: CameraXCallback,
    private val analyzer: ImageAnalysis.Analyzer
) : CameraXLauncher, KoinComponent {

    companion object {
        private val DEFAULT_BACK_CAMERA = CameraSelector.DEFAULT_BACK_CAMERA
    }

    /**
     * Kept so stopCamera can destroy it; each startCamera takes a new one from Koin.
     */
    private var lifeCycleOwner: CameraXLifecycleOwner? = null

    private var orientationListener: DisplayRotationListener? = null

    private var analysisExecutor: ExecutorService? = null

    /**
     * Requests 1440x1080 in landscape and 1080x1440 in portrait, so the target resolution follows
     * the screen orientation, and fixes the auto-exposure target frame rate range at 30 to 30 fps.
     */
    private fun createImageAnalysis(): ImageAnalysis {
        val displayLandscape = if (ScreenUtil.isLandscape()) {
            Size(1440, 1080)
        } else {
            Size(1080, 1440)
        }
        val builder = get<ImageAnalysis.Builder>()
        builder.setTargetResolution(displayLandscape)
        Camera2Interop.Extender(builder)
            .setCaptureRequestOption(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, Range(30, 30))
        val imageAnalysis = builder.build()
        // Shuts down the executor from an earlier start before replacing it, so repeated starts do
        // not leave idle analysis threads.
        analysisExecutor?.shutdown()
        val executor = Executors.newSingleThreadExecutor()
        analysisExecutor = executor
        imageAnalysis.setAnalyzer(executor, analyzer)
        return imageAnalysis
    }

    private fun createPreview(previewView: PreviewView): Preview {
        val builder = get<Preview.Builder>()
        val preview = builder.build()
        preview.setSurfaceProvider(previewView.surfaceProvider)
        return preview
    }

    /**
     * Disables any earlier listener before getting a new one from Koin for these use cases. The
     * current display rotation is recorded before enabling, so the first change is measured from
     * it.
     */
    private fun startOrientationTracking(
        context: Context,
        preview: Preview,
        imageAnalysis: ImageAnalysis
    ) {
        orientationListener?.disable()
        orientationListener = get {
            parametersOf(context, preview, imageAnalysis)
        }
        orientationListener?.updateCurrentRotation()
        orientationListener?.enable()
    }

    @SuppressLint("UnsafeOptInUsageError")
    override fun startCamera(surfaceView: PreviewView, context: Context) {
        Logger.logInfo("CameraXLauncherImpl", "startCamera ${surfaceView.width}, ${surfaceView.height}")
        val lifeCycleOwner: CameraXLifecycleOwner = get()
        this.lifeCycleOwner = lifeCycleOwner
        // The listener runs on the main executor once the future completes, so use-case creation
        // and binding happen on the main thread.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        cameraProviderFuture.addListener(
            Runnable {
                try {
                    val userCaseGroup = UseCaseGroup.Builder()

                    val preview = createPreview(surfaceView)
                    userCaseGroup.addUseCase(preview)
                    // When the view has no viewport yet, the group is built without one.
                    surfaceView.viewPort?.let {
                        userCaseGroup.setViewPort(it)
                    }

                    val imageAnalysis = createImageAnalysis()
                    userCaseGroup.addUseCase(imageAnalysis)

                    startOrientationTracking(context, preview, imageAnalysis)

                    // Does not block here, because the listener only fires after the future has
                    // completed; a failed future throws and ends in onBindFailed.
                    val cameraProvider = cameraProviderFuture.get()
                    if (cameraProvider != null) {
                        // Must unbind the use-cases before rebinding them
                        cameraProvider.unbindAll()
                        // Checked after unbindAll, so when no back camera exists, earlier use
                        // cases stay unbound and only onCameraNotSupported is reported.
                        if (!cameraProvider
                                .hasCamera(DEFAULT_BACK_CAMERA)
                        ) {
                            cameraXLauncherCallback.onCameraNotSupported()
                            return@Runnable
                        }
                        val camera =
                            cameraProvider
                                .bindToLifecycle(
                                    lifeCycleOwner,
                                    DEFAULT_BACK_CAMERA,
                                    userCaseGroup.build()
                                )
                        // The owner begins at CREATED, so this move to STARTED is what lets
                        // CameraX open the camera and start streaming.
                        lifeCycleOwner.start()
                        cameraXLauncherCallback.onCameraBound(camera)
                    } else {
                        Logger.logError("CameraXLauncherImpl", "camera provider is null")
                        cameraXLauncherCallback.onBindFailed()
                    }
                } catch (exception: Exception) {
                    Logger.logError("CameraXLauncherImpl", "use case binding failed ${exception.message}")
                    cameraXLauncherCallback.onBindFailed()
                }
            },
            ContextCompat.getMainExecutor(context)
        )
    }

    /**
     * Each step is null-guarded, so calling this before startCamera only logs.
     */
    override fun stopCamera() {
        Logger.logInfo("CameraXLauncherImpl", "onDestroyCamera")
        orientationListener?.disable()
        orientationListener = null
        lifeCycleOwner?.destroy()
        analysisExecutor?.shutdown()
        analysisExecutor = null
    }
}
