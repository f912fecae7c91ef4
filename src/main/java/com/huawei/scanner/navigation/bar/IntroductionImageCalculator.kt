/*
 * Sizes the introduction-page image as 80% of a base length taken from the window size, and uses a
 * different base when the landscape layout is in use.
 */
package com.huawei.scanner.navigation.bar

import android.app.Activity
import com.huawei.base.log.Logger
import kotlin.math.ceil
import kotlin.math.min

class IntroductionImageCalculator {
    /**
     * 计算引导页图片尺寸，为可用短边长度的80%
     *
     * @param activity 当前Activity
     * @return 图片尺寸，activity为空时返回0
     */
    fun calculateImageSize(activity: Activity?): Int {
        if (activity == null) {
            return 0
        }
        val width = ScreenUtil.getWindowWidth(activity)
        val height = ScreenUtil.getWindowHeight(activity)
        Logger.logInfo(TAG, "rotated Width：$width" + "rotated Height：$height")
        // The portrait base is the smaller of the width and half the height; for example,
        // 1080×2340 gives min(1080, 1170) = 1080, and the image is ceil(864) = 864.
        var shortSideSize = min(width, height / 2)
        if (ScreenUtil.shouldUseLandscapeLayout(activity)) {
            val lastSize = width - ScreenUtil.convertDpToPx(96f)
            Logger.logInfo(TAG, "lastSize：$lastSize")
            // The landscape base is 40% of the width left after removing 96dp, rounded up and
            // capped by the window height.
            shortSideSize = min(height, ceil((lastSize * 0.4f).toDouble()).toFloat().toInt())
        }

        Logger.logInfo(TAG, "shortSideSize:$shortSideSize")
        val imageSize: Int = ceil(shortSideSize * 0.8).toInt()
        Logger.logInfo(TAG, "calc image size:$imageSize")
        return imageSize
    }

    companion object {
        private const val TAG = "IntroductionImageCalculation"
    }
}
