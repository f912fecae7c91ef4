/*
 * Maps a touch point in screen coordinates onto pixel coordinates of a bitmap assumed to be
 * centered on the screen. transformScreenToCenterBitmap picks the screen extents by orientation.
 * If the bitmap matches those extents exactly, it returns the point as is. Otherwise it takes the
 * point's offset from the screen center, scales it by the factor from getBitmapScreenRatio, and
 * adds the bitmap center. A null or recycled bitmap yields [0, 0].
 */
package com.huawei.hitouch.hitouchcommon.common.util

import android.app.Activity
import android.graphics.Bitmap
import com.huawei.base.log.Logger
import com.huawei.base.util.BigDecimalUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ScreenUtil

/**
 * 屏幕坐标系转化为图片坐标系
 *
 */
public object ScreenBitmapCoordinateTransformUtil {
    private val TAG: String = "ScreenBitmapCoordinateTransformUtil"
    private val CENTER_DIVIDER: Int = 2

    /**
     * Returns the same factor for x and y so the aspect ratio is kept. A bitmap no larger than the
     * screen on either axis gives 1.0, meaning no scaling. Otherwise the factor follows the height
     * when the bitmap is relatively taller and the width when it is relatively wider. Example,
     * taking divide2 as the quotient: bitmap 1080x2400 on a 1000x2000 screen gives aspect ratios
     * 0.45 and 0.5, so the height case applies with 2400/2000 = 1.2.
     */
    private fun getBitmapScreenRatio(bitmapWidth: Int, bitmapHeight: Int, screenWidth: Int, screenHeight: Int): Array<Double> {
        Logger.logInfo(TAG, "bitmapWidth:$bitmapWidth bitmapHeight:$bitmapHeight screenWidth:$screenWidth screenHeight:$screenHeight")
        val bWidth: Double = bitmapWidth.toDouble()
        val bHeight: Double = bitmapHeight.toDouble()
        val bAspectRatio: Double = BigDecimalUtil.divide2(bWidth, bHeight)

        val sWidth: Double = screenWidth.toDouble()
        val sHeight: Double = screenHeight.toDouble()
        val sAspectRatio: Double = BigDecimalUtil.divide2(sWidth, sHeight)

        // if bitmap smaller than screen
        return when {
            bitmapWidth <= screenWidth && bitmapHeight <= screenHeight -> {
                arrayOf(1.0, 1.0)
            }
            bAspectRatio <= sAspectRatio && bitmapHeight >= screenHeight -> {
                // if bitmap height >= screen height
                val heightScale: Double = BigDecimalUtil.divide2(bHeight, sHeight)
                arrayOf(heightScale, heightScale)
            }
            bAspectRatio >= sAspectRatio && bitmapWidth >= screenWidth -> {
                // if bitmap width >= screen width
                val widthScale: Double = BigDecimalUtil.divide2(bWidth, sWidth)
                arrayOf(widthScale, widthScale)
            }
            else -> {
                // Any case not matched above falls back to a factor of 1.0.
                Logger.logInfo(TAG, "other case")
                arrayOf(1.0, 1.0)
            }
        }
    }

    /**
     * transformScreenToCenterBitmap
     *
     * @param activity Activity
     * @param bitmap Bitmap
     * @param screenX Float
     * @param screenY Float
     * @return Array<Int>
     */
    public fun transformScreenToCenterBitmap(activity: Activity, bitmap: Bitmap?, screenX: Float, screenY: Float): Array<Int> {
        if (bitmap == null || bitmap.isRecycled) {
            Logger.logInfo(TAG, "transformScreenToCenterBitmap is not valid")
            return Array<Int>(2, { 0 })
        }

        val bitmapWidth: Int = bitmap.width
        val bitmapHeight: Int = bitmap.height
        val stableHeight: Int
        val stableWidth: Int
        // Tablets always take the non-landscape branch, even when shown in landscape.
        val isActivityLandscape: Boolean = ScreenUtil.isActivityLandscape(activity) && !ScreenUtil.isTablet()
        Logger.logInfo(TAG, "isCurrentActivityLandscape:".plus(isActivityLandscape))
        // In both branches, stableHeight is used as the screen's x extent and stableWidth as its y
        // extent, both below and in the getBitmapScreenRatio call.
        if (isActivityLandscape) {
            stableHeight = ScreenUtil.getScreenHeight(BaseAppUtil.getAppContext())
            stableWidth = ScreenUtil.getScreenWidth(BaseAppUtil.getAppContext())
        } else {
            stableHeight = ScreenUtil.getScreenWidth(BaseAppUtil.getAppContext())
            stableWidth = ScreenUtil.getScreenHeight(BaseAppUtil.getAppContext())
        }

        return when {
            // Exact size match means a 1:1 mapping, so the point is only truncated to Int.
            stableWidth == bitmapHeight && stableHeight == bitmapWidth -> {
                arrayOf<Int>(screenX.toInt(), screenY.toInt())
            }
            else -> {
                val bitmapScreenRatio: Array<Double> = getBitmapScreenRatio(bitmapWidth, bitmapHeight,
                    stableHeight, stableWidth)
                // stableHeight / CENTER_DIVIDER is integer division, so odd extents round down.
                // Example, taking multiplyScaled as the product: x extent 1000, y extent 2000,
                // bitmap 1080x2400, factor 1.2, touch at (600, 1200). This gives x =
                // (600-500)*1.2+540 = 660 and y = (1200-1000)*1.2+1200 = 1440.
                arrayOf<Int>((BigDecimalUtil.multiplyScaled((screenX - stableHeight / CENTER_DIVIDER).toDouble(),
                    bitmapScreenRatio[0]) + bitmapWidth / CENTER_DIVIDER).toInt(),
                    (BigDecimalUtil.multiplyScaled((screenY - stableWidth / CENTER_DIVIDER).toDouble(),
                        bitmapScreenRatio[1]) + bitmapHeight / CENTER_DIVIDER).toInt())
            }
        }
    }
}
