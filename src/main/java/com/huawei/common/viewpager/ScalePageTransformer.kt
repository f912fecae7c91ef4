/*
 * Scales ViewPager2 pages from full size at the centre down to minScale at one page away and
 * beyond; with minScale 0.8, position 0.5 gives 0.9.
 */
package com.huawei.common.viewpager

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

class ScalePageTransformer(private val minScale: Float) : ViewPager2.PageTransformer {
    override fun transformPage(view: View, position: Float) {
        if (position < -1f || position > 1f) {
            view.scaleX = minScale
            view.scaleY = minScale
        } else {
            val scale: Float = minScale + (1 - minScale) * (1 - abs(position))
            view.scaleX = scale
            view.scaleY = scale
        }
    }
}
