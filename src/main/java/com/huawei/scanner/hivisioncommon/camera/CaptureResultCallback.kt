package com.huawei.scanner.hivisioncommon.camera

import android.hardware.camera2.TotalCaptureResult

/**
 * Receives every completed preview capture result that reports an AF state.
 */
interface CaptureResultCallback {
    fun onCaptureResult(result: TotalCaptureResult)
}
