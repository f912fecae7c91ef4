/*
 * Sizes and places an otherwise empty View by rewriting its margin layout params when its window
 * becomes visible or the configuration changes. Both triggers go through refreshLayoutParams. It
 * asks ScreenUtil for the orientation, hands one MarginLayoutParams to the portrait or landscape
 * hook each subclass implements, then assigns the params back.
 */
package com.huawei.scanner.basicmodule.placeholder

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.huawei.scanner.navigation.bar.ScreenUtil

/**
 * placeholder
 *
 */
abstract class BasePlaceholder : View {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    /**
     * 2.适配竖屏
     */
    abstract fun adaptLayoutParams(layoutParams: ViewGroup.MarginLayoutParams)

    /**
     * 3.适配横屏
     */
    abstract fun adaptLandLayoutParams(layoutParams: ViewGroup.MarginLayoutParams)

    private fun refreshLayoutParams() {
        val layoutParams = this.layoutParams
        // If the current params are not margin params, a fresh 0x0 set is used instead, so the old
        // width, height and rules are dropped. Hooks that only handle ConstraintLayout params
        // leave that fallback at 0x0.
        val marginLayoutParams = if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams
        } else {
            ViewGroup.MarginLayoutParams(0, 0)
        }
        if (ScreenUtil.isPortraitLayout()) {
            this.adaptLayoutParams(marginLayoutParams)
        } else {
            this.adaptLandLayoutParams(marginLayoutParams)
        }
        // Assigning layoutParams again, even the same object, requests a new layout so the hook's
        // edits take effect.
        this.layoutParams = marginLayoutParams
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        this.refreshLayoutParams()
    }

    /**
     * 1.如果是可见的onWindowVisibilityChanged
     */
    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        val isVisibility = visibility == View.VISIBLE
        // Only a change to VISIBLE refreshes; INVISIBLE and GONE keep the last params.
        if (isVisibility) {
            this.refreshLayoutParams()
        }
    }
}
