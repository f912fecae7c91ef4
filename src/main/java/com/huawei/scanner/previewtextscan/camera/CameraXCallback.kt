package com.huawei.scanner.previewtextscan.camera

import androidx.camera.core.Camera

/**
 * Reports the outcome of binding the camera use cases.
 */
interface CameraXCallback {

    /**
     * bind camera
     * @param camera bound camera
     */
    fun onCameraBound(camera: Camera)

    /**
     * not support
     */
    fun onCameraNotSupported()

    /**
     * bind failed
     */
    fun onBindFailed()
}
