package com.huawei.scanner.hivisioncommon.camera

import android.hardware.camera2.CameraDevice
import android.view.Surface

/**
 * Hands the opened device and a preview surface to a detector that runs its own session, and
 * tells it when the camera stops.
 */
interface CameraStateCallback {
    fun onSessionReleased(camera: CameraDevice, previewSurface: Surface, imageFormat: Int)

    fun onCameraStop()
}
