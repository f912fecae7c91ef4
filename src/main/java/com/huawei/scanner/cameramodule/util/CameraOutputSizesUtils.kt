/*
 * Picks a camera output size that matches a default picture size. The camera's stream
 * configuration map lists sizes either for an image format or for an output class, and the
 * candidate with nearly the same aspect ratio and the closest width wins. Both public entry points
 * funnel into one chooser, which returns the given default when there is no map, no list or no
 * match.
 */
package com.huawei.scanner.cameramodule.util

import android.hardware.camera2.CameraCharacteristics
import android.util.Size
import com.huawei.base.log.Logger
import kotlin.math.abs

public object CameraOutputSizesUtils {

    @JvmStatic
    public fun chooseOutputSize(
        cameraCharacteristics: CameraCharacteristics,
        defPictureSize: Size,
        format: Int
    ): Size {
        return chooseSize<Any>(defPictureSize, cameraCharacteristics, format, null)
    }

    @JvmStatic
    public fun <T> chooseOutputSizeByClass(
        cameraCharacteristics: CameraCharacteristics,
        defPictureSize: Size,
        klass: Class<T>
    ): Size {
        return chooseSize(defPictureSize, cameraCharacteristics, null, klass)
    }

    /**
     * Format takes precedence over class; if both are null, no sizes are looked up and the default
     * comes back unchanged.
     */
    private fun <T> chooseSize(
        size: Size,
        cameraCharacteristics: CameraCharacteristics,
        format: Int?,
        klass: Class<T>?
    ): Size {
        val streamConfigurationMap =
            cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
        var choices: Array<out Size>? = null
        when {
            format != null -> choices = streamConfigurationMap?.getOutputSizes(format)
            klass != null -> choices = streamConfigurationMap?.getOutputSizes(klass)
        }

        var result = size
        choices?.apply {
            var fitSize = findBestFit(this, size)
            if (fitSize != null) {
                result = fitSize
            }
        }
        return result
    }

    /**
     * Only choices whose width/height ratio differs from the target's by less than 0.1 count. It
     * keeps the width-closest one that is at least 1000 wide, and separately the width-closest one
     * of any width; on ties the earlier choice stays. Example: target 4000x3000 (ratio 1.333) with
     * 1920x1440 and 640x480 gives 1920x1440; with only 640x480 it falls back to 640x480. With no
     * ratio match it returns null.
     */
    private fun findBestFit(choices: Array<out Size>, size: Size): Size? {
        var sizeDelta = Int.MAX_VALUE
        var size1: Size? = null
        var size2: Size? = null
        var sizeDelta2 = Int.MAX_VALUE
        val ratio = size.width.toFloat() / size.height
        choices.forEach { aChoice ->
            val choiceRatio = aChoice.width.toFloat() / aChoice.height
            if (abs(ratio - choiceRatio) < 0.1f) {
                var delta = abs(aChoice.width - size.width)
                if (delta < sizeDelta && (aChoice.width) >= 1000) {
                    sizeDelta = delta
                    size1 = aChoice
                }
                // 不限制最小宽度，寻找同ratio、宽度最接近的Size作为备选
                if (delta < sizeDelta2) {
                    sizeDelta2 = delta
                    size2 = aChoice
                }
            }
        }
        Logger.logInfo(
            "CameraOutputSizesUtils",
            "defPictureSize:${size.width}*${size.height} fitSize:${size1?.width}*${size1?.height} " +
                "fitSizeLow:${size2?.width}*${size2?.height}"
        )
        // The 1000-wide candidate is preferred, and the unrestricted one is used only when no
        // candidate reached that width.
        return if (size1 != null) size1 else size2
    }

}
