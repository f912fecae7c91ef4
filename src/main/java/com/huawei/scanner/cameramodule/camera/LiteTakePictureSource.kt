/*
 * Narrows the base picture source to a reduced camera setup. Only the main preview surface is
 * added as a request target, and output configurations come from the ultra-wide and dewarp outputs
 * alone. Capture, picture taking and image decoding are inherited unchanged.
 */
package com.huawei.scanner.cameramodule.camera

import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.OutputConfiguration
import android.view.Surface
import com.huawei.base.log.Logger

/**
 * 从拍照获取源
 *
 */
class LiteTakePictureSource(requestBuilder: CaptureRequest.Builder?) :
    TakePictureSource(requestBuilder) {

    override fun addSurfaceTargets(surface: Surface?, imageSurface: Surface?, dewarpSurface: Surface?) {
        Logger.logInfo(TAG, "cameraBuilderAddTarget")
        surface?.let {
            // The image and dewarp surfaces are ignored here, so the request writes only to the
            // first surface.
            getRequestBuilder()?.addTarget(it)
        }
    }

    override fun generateOutputConfigs(ultraWideConfig: OutputConfiguration?,
        wideConfig: OutputConfiguration?, bigTeleConfig: OutputConfiguration?,
        dewarpOutputConfig: OutputConfiguration?): MutableList<OutputConfiguration?> {
        Logger.logInfo(TAG, "generateConfig")
        val configs: MutableList<OutputConfiguration?> = ArrayList()
        // The wide and big-tele configurations are dropped, and the list keeps both entries even
        // when one is null.
        configs.add(ultraWideConfig)
        configs.add(dewarpOutputConfig)
        return configs
    }

    companion object {
        private const val TAG = "CaptureFromTakingPictureSourceLite"
    }
}
