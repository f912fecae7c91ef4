/*
 * Computes square sizes in pixels for the scan frame, its inner frame and the preview, all from
 * the full screen size. On a landscape tablet, each method swaps which screen side it uses.
 */
package com.huawei.scanner.qrcodemodule.preview

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ScreenUtil

/**
 * 扫描框大小的计算工具
 */
object ScanFrameSizes {
    private const val INNER_FRAME_MAGNIFICATION = 0.2857F
    private const val PREVIEW_FRAME_MAGNIFICATION = 0.5F

    @JvmStatic
    fun getFrameSize(): Int {
        val scannerSize = if (ScreenUtil.isTablet() && ScreenUtil.isLandscape()) {
            BaseAppUtil.getFullScreenSize().width
        } else {
            BaseAppUtil.getFullScreenSize().height
        }
        // For example, a portrait phone of 1080×2400 gives 2400 × 0.4286 = 1028.6, which truncates
        // to 1028.
        return (scannerSize * 0.4286F).toInt()
    }

    @JvmStatic
    fun getInnerFrameSize(): Int {
        // This is derived from the frame size, so it changes with it: 1028 × 0.2857 = 293.7, which
        // truncates to 293.
        return (getFrameSize() * INNER_FRAME_MAGNIFICATION).toInt()
    }

    @JvmStatic
    fun getPreviewSize(): Int {
        val previewSize = if (ScreenUtil.isTablet() && ScreenUtil.isLandscape()) {
            BaseAppUtil.getFullScreenSize().height
        } else {
            BaseAppUtil.getFullScreenSize().width
        }

        // The side is halved only above 520 dp. If pxToDp maps 1080 px to 360 dp, the preview
        // stays 1080. A side that converts above 520 dp, such as 1600 px, becomes 800.
        return if (ScreenUtil.pxToDp(previewSize.toFloat()) > 520) {
            (previewSize * PREVIEW_FRAME_MAGNIFICATION).toInt()
        } else {
            previewSize
        }
    }
}
