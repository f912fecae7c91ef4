/*
 * OverScroller whose startScroll lengthens and bounds the requested duration before scrolling.
 */
package com.huawei.scanner.drawerlayoutmodule

import android.content.Context
import android.view.animation.Interpolator
import android.widget.OverScroller
import androidx.core.math.MathUtils

class DrawerOverScroller constructor(context: Context, interpolator: Interpolator) : OverScroller(context, interpolator) {

    override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
        // 时长加倍并限制在 400~650ms
        val animationDuration = MathUtils.clamp((duration * 2.0f).toInt(), 400, 650)
        // For example, 150 ms doubles to 300 and is raised to 400, 250 becomes 500 unchanged, and
        // 400 doubles to 800 and is cut to 650.
        super.startScroll(startX, startY, dx, dy, animationDuration)
    }
}
