/*
 * Callback receiving a completed camera2 capture result as a TotalCaptureResult.
 */
package com.huawei.scanner.hivisioncommon.camera

import android.hardware.camera2.TotalCaptureResult

interface CaptureResultListener {

    fun onCaptureCompleted(result: TotalCaptureResult)
}
