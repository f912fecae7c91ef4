/*
 * Puts the autofocus and control-mode keys of a capture request builder back to fixed defaults and
 * returns the same builder for chaining; nothing reaches the camera until the caller builds and
 * submits a request.
 */
package com.huawei.scanner.cameramodule.camera

import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import com.huawei.base.log.Logger
import org.koin.core.component.KoinComponent

private const val TAG = "CameraLightAdjust"

/**
 * 补光功能工具类
 *
 */
class CameraLightAdjuster : KoinComponent {
    /**
     * 重置补光区域为默认值
     *
     * @param builder CaptureRequest.Builder
     */
    fun resetLightRegion(builder: CaptureRequest.Builder): CaptureRequest.Builder {
        Logger.logInfo(TAG, "resetLightRegion")
        builder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_IDLE)
        builder.set(CaptureRequest.CONTROL_AF_MODE, CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
        // Each set replaces the key's earlier value, so the builder ends with CONTROL_MODE set to
        // AUTO.
        builder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_OFF)
        builder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO)
        return builder
    }
}
