/*
 * Runs one back-camera image analysis stream through CameraX. openCamera blocks until the camera
 * provider is ready, builds a 960x1280 ImageAnalysis from the injected builder and sets the
 * analyzer on a single worker thread. bindCamera binds that use case to a private lifecycle owner
 * and starts it. pauseCamera stops frames, and release ends both the owner and the thread.
 * openCamera must run before bindCamera, because bindCamera reads the provider that openCamera
 * sets.
 */
package com.huawei.scanner.swingcamera.camerax

import android.content.Context
import android.util.Size
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.lifecycle.ProcessCameraProvider
import com.huawei.base.log.Logger
import org.koin.core.component.KoinComponent
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal class CameraXManager() : KoinComponent {
    /**
     * Must be assigned before openCamera, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mImageAnalyzerBuilder: ImageAnalysis.Builder
    private lateinit var cameraProvider: ProcessCameraProvider
    private val executor: ExecutorService = Executors.newSingleThreadExecutor()
    private val lifecycleOwner = CustomLifecycleOwner()
    private var imageAnalysis: ImageAnalysis? = null
    private var useCase: Camera? = null

    fun release() {
        lifecycleOwner.destroyCamera()
        executor.shutdown()
    }

    @Throws(InterruptedException::class, ExecutionException::class)
    fun openCamera(analyzer: ImageAnalysis.Analyzer, context: Context) {
        Logger.logInfo(TAG, "enter openCamera")
        val cameraProviderFuture = ProcessCameraProvider.getInstance(context)
        Logger.logInfo(TAG, "enter openCamera to get cameraProvider")
        // get() blocks the caller until the provider is ready and surfaces failures as the
        // declared exceptions.
        cameraProvider = cameraProviderFuture.get()
        Logger.logInfo(TAG, "enter openCamera cameraProvider has got")
        imageAnalysis = mImageAnalyzerBuilder
            .setTargetResolution(Size(960, 1280))
            .build()
        imageAnalysis?.setAnalyzer(executor, analyzer)
    }

    fun bindCamera() {
        val cameraSelector: CameraSelector =
            CameraSelector.DEFAULT_BACK_CAMERA
        // Clearing earlier bindings lets bindCamera be called again without stacking use cases.
        cameraProvider.unbindAll()
        try {
            Logger.logInfo(TAG, "enter bindToLifecycle")
            useCase = cameraProvider.bindToLifecycle(
                lifecycleOwner,
                cameraSelector,
                imageAnalysis
            )
        } catch (e: Exception) {
            Logger.logInfoException(TAG, "Use case binding failed", e)
        }
        lifecycleOwner.startCamera()
    }

    fun pauseCamera() {
        lifecycleOwner.pauseCamera()
    }

    companion object {
        private const val TAG = "CameraXManager"
    }
}
