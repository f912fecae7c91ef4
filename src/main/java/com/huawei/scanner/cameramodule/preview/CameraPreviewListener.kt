/*
 * Receives preview surface events; each Boolean result steers how
 * DefCameraPreviewSurfaceTextureListener handles that event.
 */
package com.huawei.scanner.cameramodule.preview

import android.graphics.SurfaceTexture

/**
 * 相机预览回调
 *
 */
interface CameraPreviewListener {
    fun onSurfaceAvailable(surface: SurfaceTexture): Boolean

    fun onSurfaceDestroyed(surface: SurfaceTexture): Boolean

    fun onFrameUpdated()
}
