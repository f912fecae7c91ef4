/*
 * Reserves space as tall as the navigation bar. Both hooks call one helper, so portrait and
 * landscape yield the same params.
 */
package com.huawei.scanner.basicmodule.placeholder

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ScreenUtil

/**
 * 底部虚拟按键占位
 */
class ScannerNavigationBarHeightPlaceHolder : BasePlaceholder {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun adaptLandLayoutParams(layoutParams: ViewGroup.MarginLayoutParams) {
        setLayoutParamsHeight(layoutParams)
    }

    override fun adaptLayoutParams(layoutParams: ViewGroup.MarginLayoutParams) {
        setLayoutParamsHeight(layoutParams)
    }

    private fun setLayoutParamsHeight(layoutParams: ViewGroup.MarginLayoutParams) {
        // Width is set to 0 in both orientations. Height is the navigation bar height only while
        // ScreenUtil reports the bar shown, otherwise 0, so the slot then takes no vertical space.
        layoutParams.width = 0
        layoutParams.height = if (ScreenUtil.isNavigationBarShown()) {
            BaseAppUtil.getNavigationBarHeight(this.context)
        } else {
            0
        }
    }
}
