/*
 * No-op OcrDetector: both availability checks return the AVAILABLE code, both plugin-request lists
 * are empty, and detect2 returns a new Text for any bitmap. Configuration, prepare and release
 * only write debug log lines, so callers can use it wherever an OcrDetector is expected.
 */
package com.huawei.scanner.cvclassify

import android.graphics.Bitmap
import com.huawei.base.log.Logger
import com.huawei.hiai.pdk.pluginservice.PluginRequest
import com.huawei.hiai.vision.visionkit.text.Text
import com.huawei.hiai.vision.visionkit.text.config.VisionTextConfiguration

/**
 * 空实现的OCR检测器，返回空对象
 */
class EmptyOcrDetector : OcrDetector {
    override fun getAvailability2(): Int {
        Logger.debugCheck(TAG, "get availability")
        return AVAILABLE
    }

    override fun setVisionConfiguration2(configuration : VisionTextConfiguration) {
        Logger.debugCheck(TAG, "setVisionConfiguration")
    }

    override fun getOcrPluginRequest2(): List<PluginRequest> {
        Logger.debugCheck(TAG, "get ocrPluginRequest")
        return emptyList()
    }

    /**
     * The bitmap is ignored and not checked for recycling, and this class sets no content on the
     * returned Text.
     */
    override fun detect2(bitmap: Bitmap): Text {
        return Text()
    }

    override fun getTrackAvailability2(): Int {
        Logger.debugCheck(TAG, "get trackAvailability")
        return AVAILABLE
    }

    override fun getTrackingPluginRequest2(): List<PluginRequest> {
        Logger.debugCheck(TAG, "get trackingPluginRequest")
        return emptyList()
    }

    override fun prepare() {
        Logger.debugCheck(TAG, "prepare()")
    }

    override fun release() {
        Logger.debugCheck(TAG, "release()")
    }

    companion object {
        private const val TAG = "EmptyOcrDetector"
        /**
         * Returned by both availability checks, so callers see this detector as usable.
         */
        private const val AVAILABLE = 0
    }
}
