/*
 * Animates a ViewGroup's height: each evaluate step writes the interpolated height into the view's
 * own layout params and requests a layout.
 */
package com.huawei.hitouch.sheetuikit.mask.text

import android.animation.TypeEvaluator
import android.view.ViewGroup

import com.huawei.base.log.Logger

/**
 * ViewGroup.LayoutParams动画演算器
 * 动态修改View的高度
 */
class HeightEvaluator(private val view: ViewGroup) : TypeEvaluator<ViewGroup.LayoutParams?> {

    /**
     * Only the heights of startValue and endValue are read; 200 to 800 at fraction 0.25 gives 350.
     * If either is null, the current params come back unchanged and no layout is requested.
     */
    override fun evaluate(fraction: Float, startValue: ViewGroup.LayoutParams?, endValue: ViewGroup.LayoutParams?):
        ViewGroup.LayoutParams {
        val target = view.layoutParams
        if (startValue != null && endValue != null) {
            val height = (startValue.height + (endValue.height - startValue.height) * fraction).toInt()
            Logger.logDebug(TAG, "evaluate fraction: $fraction, height: $height")
            target.apply {
                this.height = height
            }
            view.requestLayout()
            return target
        }
        return target
    }

    companion object {
        private const val TAG = "HeightEvaluator"
    }
}
