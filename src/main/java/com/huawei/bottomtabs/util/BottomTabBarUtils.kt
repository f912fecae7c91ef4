/*
 * Measures how much narrower the current window is than the full screen, and applies that gap as
 * an end margin on preview views. It also decides when a compatibility layout applies.
 */
package com.huawei.bottomtabs.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ScreenUtil

class BottomTabBarUtils {
    fun getPreviewEndMargin(activity: Activity): Int {
        val windowBounds: Rect = ScreenUtil.getWindowBounds(activity)
        val screenSize = ScreenUtil.getScreenSize(activity)
        val windowWidth = windowBounds.right - windowBounds.left
        if (windowWidth == screenSize.x) {
            Logger.logInfo(
                TAG,
                "getPreviewEndWithScreenMarginEnd not margin end"
            )
            return 0
        }
        // For example, a 1200-pixel window on a 2000-pixel screen gives 800. A window wider than
        // the screen gives a negative value, which applyEndMargin ignores.
        return screenSize.x - windowWidth
    }

    fun shouldUseCompatMode(): Boolean {
        // True for a tablet in landscape, or whenever BaseAppUtil reports the main screen,
        // whatever the orientation.
        return (ScreenUtil.isTablet() && ScreenUtil.isLandscape()) || BaseAppUtil.isMainScreenNow()
    }

    fun <T : ViewGroup.MarginLayoutParams> applyEndMargin(
        activity: Activity,
        view: View,
        type: Class<T>
    ) {
        val endMargin = getPreviewEndMargin(activity)
        if (endMargin <= 0) return
        val layoutParams = view.layoutParams
        // The params are changed only when they are of the requested type. The right margin is
        // set, then the params are reassigned so the view requests a new layout.
        if (type.isInstance(layoutParams)) {
            val margin = layoutParams as ViewGroup.MarginLayoutParams
            margin.rightMargin = endMargin
            view.layoutParams = margin
        }
    }

    companion object {
        private const val TAG = "BottomTabBarUtils"
    }
}
