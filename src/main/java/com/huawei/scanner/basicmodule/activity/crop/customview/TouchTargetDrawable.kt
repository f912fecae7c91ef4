package com.huawei.scanner.basicmodule.activity.crop.customview

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import com.huawei.scanner.navigation.bar.ScreenUtil

/**
 * Invisible drawable whose bounds are enlarged on every side to give a bigger touch target.
 */
class TouchTargetDrawable : Drawable() {

    val touchWidth: Int
        get() {
            // 32 + 1 * 8 = 40 dp in pixels, the same amount setBounds adds to each dimension.
            return ScreenUtil.convertDpToPx(32f + 1f * 8)
        }

    val touchHeight: Int
        get() {
            return ScreenUtil.convertDpToPx(32f + 1f * 8)
        }

    override fun setBounds(bounds: Rect) {
        // Each side grows by half of that in pixels, rounded down: at 105 px the half is 52, so a
        // 100 px wide rect becomes 204 px.
        super.setBounds(
                Rect(bounds.left - ScreenUtil.convertDpToPx(32f + 1f * 8) / 2,
                        bounds.top - ScreenUtil.convertDpToPx(32f + 1f * 8) / 2,
                        bounds.right + ScreenUtil.convertDpToPx(32f + 1f * 8) / 2,
                        bounds.bottom + ScreenUtil.convertDpToPx(32f + 1f * 8) / 2))
    }

    /**
     * Draws nothing.
     *
     * @param canvas The canvas to draw into
     */
    override fun draw(canvas: Canvas) {
    }

    /**
     * Ignored, this drawable draws nothing.
     *
     * @param alpha The alpha value to set, between 0 and 255.
     */
    override fun setAlpha(alpha: Int) {
    }

    /**
     * Ignored, this drawable draws nothing.
     *
     * @param cf The color filter to apply
     */
    override fun setColorFilter(cf: ColorFilter?) {
    }

    override fun getOpacity(): Int {
        return 0
    }
}
