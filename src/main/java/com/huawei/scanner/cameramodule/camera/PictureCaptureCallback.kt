/*
 * Logs the progress of a capture request without changing it. Partial results are logged at debug
 * level, and the completed result at info level together with its autofocus state.
 */
package com.huawei.scanner.cameramodule.camera

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import com.huawei.base.log.Logger

/**
 * 拍照捕获回调
 *
 */
class PictureCaptureCallback : CameraCaptureSession.CaptureCallback() {
    override fun onCaptureCompleted(session: CameraCaptureSession,
        request: CaptureRequest, result: TotalCaptureResult) {
        super.onCaptureCompleted(session, request, result)
        // The value is null when the device does not report this key in the result, and the log
        // then shows null.
        val nowAfState = result.get(CaptureResult.CONTROL_AF_STATE)
        Logger.logInfo(TAG, "onCaptureCompleted nowAfState:$nowAfState")
    }

    override fun onCaptureProgressed(session: CameraCaptureSession,
        request: CaptureRequest, partialResult: CaptureResult) {
        super.onCaptureProgressed(session, request, partialResult)
        Logger.logDebug(TAG, "onCaptureProgressed")
    }

    companion object {
        private const val TAG = "PictureCaptureCallback"
    }
}
