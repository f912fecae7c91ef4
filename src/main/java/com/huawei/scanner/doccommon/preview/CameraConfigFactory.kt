/*
 * Creates a fresh CameraConfig on each invoke, with GPU scaling for preview and capture,
 * continuous focus, a UHD picture stream and one 1440x1080 size shared by the preview and image
 * streams.
 */
package com.huawei.scanner.doccommon.preview

import com.huawei.scanner.hivisioncommon.camera.CameraConfig
import com.huawei.scanner.common.util.camera.CameraPreviewSizes

object CameraConfigFactory : Function0<CameraConfig> {
    override fun invoke(): CameraConfig {
        return CameraConfig().apply {
            setPreviewScaleByGpu()
            setCaptureScaleByGpu()
            val previewSize = CameraPreviewSizes.SIZE_1440X1080
            setPreviewStreamSize(previewSize)
            setImageStreamSize(previewSize)
            setPictureStreamSize(CameraPreviewSizes.UHD_SIZE)
            setContinuousFocusSupported()
        }
    }
}
