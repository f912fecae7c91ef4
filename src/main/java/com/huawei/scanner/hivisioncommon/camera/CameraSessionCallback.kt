/*
 * Callback for a preview surface configured on an opened camera device, and for camera readiness.
 */
package com.huawei.scanner.hivisioncommon.camera

import android.hardware.camera2.CameraDevice
import android.view.Surface

interface CameraSessionCallback {
    fun onSurfaceConfigured(cameraDevice: CameraDevice, previewSurface: Surface, state: Int)

    fun onCameraReady()
}
