/*
 * Supplies scale limits for the gesture view. Each assignment to scale recomputes the minimum,
 * maximum and middle zoom from the sizes held by the injected helper, and the other limits are
 * constants.
 */
package com.huawei.base.ui.widget.scalableimagecardview

import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.gesture.config.ScaleConfig
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ZoomImageViewConfig : ScaleConfig, KoinComponent {

    private val zoomConfigHelper: ZoomConfigHelper by inject()

    /**
     * 最大缩放允许的倍数
     */
    private var maxZoom: Float = ZOOM_SCAL

    /**
     * 最小允许缩放
     */
    private var minZoom: Float = ZOOM_SCAL_MIN

    /**
     * 中间尺寸允许缩放
     */
    private var midZoom: Float = ZOOM_SCAL_MEDIUM

    /**
     * Reads return minZoom as last computed, which is not always the value last assigned.
     */
    override var scale: Float
        get() {
            Logger.logInfo(TAG, "getMinZoom: $minZoom")
            return minZoom
        }
        set(scale) = updateScale(scale)

    private fun updateScale(scale: Float) {
        // An image smaller than the container on both sides stays at 1.0, so min, max and mid all
        // become 1.0.
        if (!zoomConfigHelper.needsResize()) {
            minZoom = ZOOM_SCAL_MIN
            maxZoom = ZOOM_SCAL_MIN
        } else {
            minZoom = scale
            // Falls back to 2.0 while the container size is still unknown.
            maxZoom = zoomConfigHelper.computeFitScale() ?: ZOOM_SCAL
        }
        // Midpoint of min and max: min 0.5 and max 4.0 give 2.25.
        midZoom = (minZoom + maxZoom) * ZOOM_SCAL_MIDDLE_RATIO
    }

    override val scaleDecay: Float
        get() {
            return SCALE_DECAY
        }

    override val maxScaleLimit: Float
        get() {
            return ZOOM_SCAL_LIMIT
        }

    override val mediumScale: Float
        get() = midZoom

    override val maxScale: Float
        get() {
            Logger.logInfo(TAG, "getMaxZoom: $maxZoom")
            return maxZoom
        }

    /**
     * Stays 1.0 whatever minZoom holds after updateScale.
     */
    override val minScale: Float
        get() {
            return ZOOM_SCAL_MIN
        }

    companion object {
        private const val TAG = "ZoomImageViewConfig"

        private const val ZOOM_SCAL = 2.0f
        private const val ZOOM_SCAL_MEDIUM = 1.5f
        private const val ZOOM_SCAL_MIN = 1.0f

        private const val ZOOM_SCAL_MIDDLE_RATIO = 0.5f

        private const val ZOOM_SCAL_LIMIT = 2.0f

        private const val SCALE_DECAY = 0.996f
    }
}
