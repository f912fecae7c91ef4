package com.huawei.scanner.hivisioncommon.camera

/**
 * Receives the outcome of a camera release, e.g. PREVIEW_STOPED or RELEASE_CAMERA_FALIED.
 */
interface CameraReleaseCallback {
    fun onCameraReleased(message: String)
}
