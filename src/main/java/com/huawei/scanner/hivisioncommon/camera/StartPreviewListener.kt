package com.huawei.scanner.hivisioncommon.camera

/**
 * Receives the preview messages of the camera, e.g. PREVIEW_STARTED or OEPN_CAMERA_FALIED.
 */
interface StartPreviewListener {
    fun onPreviewMessage(message: String)
}
