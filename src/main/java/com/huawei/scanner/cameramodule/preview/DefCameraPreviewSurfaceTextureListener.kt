/*
 * Reacts to a TextureView's surface lifecycle for the camera preview, forwarding each event to an
 * optional CameraPreviewListener and otherwise using its own handling. When a surface appears, it
 * sizes the buffer to the preview size, lets the listener claim the surface or hands it to the
 * camera session, and applies the strategy's transform. The setters need to run before the surface
 * appears, as CameraPreviewFragment does; otherwise that first event sees null fields. Frame
 * updates also count toward a one-time start of the second screen.
 */
package com.huawei.scanner.cameramodule.preview

import android.app.Activity
import android.graphics.SurfaceTexture
import android.view.TextureView
import com.alibaba.android.arouter.launcher.ARouter
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.hivisioncommon.camera.CameraApi
import com.huawei.scanner.common.util.camera.CameraPreviewSizes
import org.koin.core.component.KoinComponent

/**
 * 定义相机预览监听
 *
 */
class DefCameraPreviewSurfaceTextureListener : TextureView.SurfaceTextureListener, KoinComponent {

    private var strategy: MatrixProvider? = null

    private var cameraSession: CameraApi? = null

    private var textureView: TextureView? = null

    private var previewListener: CameraPreviewListener? = null

    private var frameCounter = 0

    private var secondScreenStarted = false

    fun getStrategy(): MatrixProvider {
        // Without a stored strategy, each call creates a new DefaultMatrixProvider, and that
        // fallback is not saved.
        return strategy ?: DefaultMatrixProvider()
    }

    fun setTextureView(textureView: TextureView?) {
        this.textureView = textureView
    }

    fun setCameraSession(cameraSession: CameraApi?) {
        this.cameraSession = cameraSession
    }

    fun setPreviewListener(listener: CameraPreviewListener?) {
        previewListener = listener
    }

    fun setStrategy(strategy: MatrixProvider) {
        this.strategy = strategy
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        Logger.logBegin(TAG, "onSurfaceTextureAvailable")
        // Counting restarts on every new surface, so the second-screen check can fire again after
        // the surface is recreated.
        frameCounter = 0
        secondScreenStarted = false
        val size = CameraPreviewSizes.previewSize
        surface.setDefaultBufferSize(size.width, size.height)
        // A listener returning true takes over the surface; false, or no listener, hands it to the
        // camera session at 1440x1080.
        val hasListener = previewListener?.onSurfaceAvailable(surface) ?: false
        if (!hasListener) {
            cameraSession?.setPreviewSurface(surface, CameraPreviewSizes.SIZE_1440X1080)
        }

        // Without a strategy, the transform already on the view stays in place.
        val transformMatrix = strategy?.createMatrix()
        if (transformMatrix != null) {
            textureView?.setTransform(transformMatrix)
        }

        Logger.logEnd(TAG, "onSurfaceTextureAvailable")
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        Logger.logInfo(TAG, "onSurfaceTextureDestroyed:$surface")
        // With no listener, true tells the TextureView to release the SurfaceTexture itself.
        return previewListener?.onSurfaceDestroyed(surface) ?: true
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        Logger.logInfo(TAG,
            "onSurfaceTextureSizeChanged:$surface width=$width height=$height")
        // The buffer keeps the camera preview size set on availability, whatever the view size.
        val size = CameraPreviewSizes.previewSize
        surface.setDefaultBufferSize(size.width, size.height)
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        previewListener?.onFrameUpdated()
        maybeStartSecondScreen()
    }

    // After enough frames on a foldable device in display mode 3, open the second screen toast once
    private fun maybeStartSecondScreen() {
        frameCounter += 1
        // Worked case: frames 1 to 9 return here, and from the tenth frame on the fold display
        // mode is queried until the start has happened once.
        if (frameCounter < 10 || secondScreenStarted || !BaseAppUtil.isFoldableDevice()) {
            return
        }
        if (BaseAppUtil.queryFoldDisplayMode() != 3) {
            return
        }
        Logger.logInfo(TAG, "start Second in onSurfaceTextureUpdated")
        secondScreenStarted = true
        // The flag is set even when the context is not an Activity, so no later frame retries the
        // navigation.
        if (textureView?.context is Activity) {
            ARouter.getInstance().build("/SecondScreenToast/activity").navigation()
        }
    }

    companion object {
        private const val TAG = "DefCameraPreviewSurfaceTextureListener"
    }
}
