/*
 * Holds the last recorded container and image sizes, both starting at 0 by 0. From them it decides
 * whether the image needs resizing and works out the scale that fits it to the container.
 */
package com.huawei.base.ui.widget.scalableimagecardview

import com.huawei.base.log.Logger

class ZoomConfigHelper {
    /**
     * 容器大小
     */
    private var containerSize: Pair<Int, Int> = Pair(0, 0)

    /**
     * 图片大小
     */
    private var imageSize: Pair<Int, Int> = Pair(0, 0)

    fun setContainerSize(width: Int, height: Int) {
        containerSize = Pair(width, height)
    }

    fun setImageSize(width: Int, height: Int) {
        imageSize = Pair(width, height)
    }

    /**
     * 计算容器与图片的缩放比例
     */
    fun computeFitScale(): Float? {
        // 容器尺寸未知时返回 null，由调用方使用默认值
        if (containerSize.first == 0 || containerSize.second == 0) {
            Logger.logWarn("ZoomConfigHelper", "container wrong size, use default")
            return null
        }
        // Takes the larger ratio so the image covers the container: a 1000x800 container with a
        // 500x200 image gives 2.0 and 4.0, so 4.0.
        val widthRatio: Float = containerSize.first * 1.0f / imageSize.first
        val heightRatio: Float = containerSize.second * 1.0f / imageSize.second
        return maxOf(widthRatio, heightRatio)
    }

    fun needsResize(): Boolean {
        // Only an image strictly smaller on both sides skips resizing; matching the container on
        // either side still returns true.
        if (imageSize.first < containerSize.first && imageSize.second < containerSize.second) {
            Logger.logInfo("ZoomConfigHelper", "no need to resize")
            return false
        }
        return true
    }
}
