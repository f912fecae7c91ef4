/*
 * Base for image sources that take pictures through a CameraApi. Subclasses supply the camera
 * config and may override the lifecycle hooks. The shared capture paths play a sound, call
 * takePicture and route the bitmap back. The callback path hands the bitmap to a lambda. The
 * suspend path wraps the same call in a cancellable coroutine limited by a timeout. cameraApi must
 * be assigned before any of these methods runs.
 */
package com.huawei.scanner.hivisioncommon.mode

import android.graphics.Bitmap
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.hivisioncommon.camera.CameraApi
import com.huawei.scanner.hivisioncommon.camera.CameraConfig
import com.huawei.scanner.hivisioncommon.camera.PictureTakenListener
import com.huawei.scanner.hivisioncommon.mainui.contract.ImageSource
import com.huawei.scanner.sound.SoundPoolPlayer
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

abstract class AbstractImageProvider : ImageSource {
    companion object {
        /**
         * Capture timeout in milliseconds for captureSuspend: if no picture arrives within 10000,
         * that is 10 seconds, the caller gets null.
         */
        private const val TIME_OUT = 10000L
        private const val TAG = "AbstractImageProvider"
    }

    /**
     * Unset until a caller assigns it; changeCameraConfig and both capture paths throw
     * UninitializedPropertyAccessException while it is still unset.
     */
    lateinit var cameraApi: CameraApi

    open fun start() {}

    open fun changeCameraConfig() {
        // 更改cameraApi的配置: a mode arrives while the camera is open, so a changed config restarts the preview
        cameraApi.configure(getCameraConfig())
    }

    /**
     * 获取相机配置
     */
    abstract fun getCameraConfig(): CameraConfig

    /**
     * Default capture that does nothing and reports success; subclasses override it.
     */
    open fun capture(): Boolean {
        return true
    }

    /**
     * 返回是否正在相机内部拍照中
     */
    open fun isCapturing(): Boolean {
        return false
    }

    /**
     * Delivers the bitmap to the lambda first and only then resumes the preview; with a null
     * bitmap, only the error is logged and neither step runs.
     */
    class BitmapCaptureCallback(
            private val onTakenBitmap: (Bitmap) -> Unit,
            private val provider: AbstractImageProvider
    ) : PictureTakenListener {
        override fun onPictureToken(bitmap: Bitmap?) {
            Logger.logInfo(TAG, "onPictureToken")
            if (bitmap == null) {
                Logger.logError(TAG, "doCapture onPictureTaken error bitmap is null")
                return
            }
            Logger.logInfo(TAG, "bitmap: " + bitmap.width + "x" + bitmap.height)
            onTakenBitmap.invoke(bitmap)
            provider.cameraApi.resumePreview()
        }
    }

    class SuspendCaptureCallback(
            private val continuation: CancellableContinuation<Bitmap?>,
            private val provider: AbstractImageProvider
    ) : PictureTakenListener {
        /**
         * A null bitmap resumes the caller with null and leaves the preview paused. Otherwise the
         * preview resumes before the isActive check, so it resumes even when the waiting coroutine
         * has already timed out or been cancelled.
         */
        override fun onPictureToken(bitmap: Bitmap?) {
            Logger.logInfo(TAG, "onPictureToken")
            if (bitmap == null) {
                Logger.logError(TAG, "doCapture onPictureTaken error bitmap is null")
                continuation.resume(null)
                return
            }
            Logger.logInfo(TAG, "bitmap: " + bitmap.width + "x" + bitmap.height)
            provider.cameraApi.resumePreview()
            if (!continuation.isActive) {
                return
            }
            continuation.resume(bitmap)
        }
    }

    open fun capture(onTakenBitmap: (Bitmap) -> Unit): Boolean {
        SoundPoolPlayer.play(BaseAppUtil.getAppContext(), 0)
        cameraApi.takePicture(BitmapCaptureCallback(onTakenBitmap, this))
        return true
    }

    suspend fun captureSuspend(): Bitmap? {
        // Stays null unless the callback resumes the continuation before the timeout.
        var resultBitmap: Bitmap? = null
        try {
            withTimeout(TIME_OUT) {
                resultBitmap = suspendCancellableCoroutine<Bitmap?> { continuation ->
                    SoundPoolPlayer.play(BaseAppUtil.getAppContext(), 0)
                    cameraApi.takePicture(SuspendCaptureCallback(continuation, this@AbstractImageProvider))
                }
            }
        } catch (e: TimeoutCancellationException) {
            Logger.logInfo("suspendCoroutineWithTimeout", "suspendCoroutineWithTimeout timeout")
        }
        return resultBitmap
    }

    open fun stop() {
    }
}
