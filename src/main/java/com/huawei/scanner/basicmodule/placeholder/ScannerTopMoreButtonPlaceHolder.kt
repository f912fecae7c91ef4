/*
 * Places the top menu button slot just below the notch area, in the same spot in both
 * orientations. Each constructor reads the notch size, margin and button height once and keeps
 * them in fields, so later refreshes reuse those values and do not read them again. The companion
 * helpers expose the margin and height so other placeholders can line up with this button.
 */
package com.huawei.scanner.basicmodule.placeholder

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import com.huawei.base.util.getDimensionPixelSize2
import com.huawei.scanner.navigation.bar.NotchSupportUtil
import com.huawei.scanner.resource.DimenRes

/**
 *占位提供的顶部菜单栏，提供给菜单
 */
class ScannerTopMoreButtonPlaceHolder : BasePlaceholder {
    companion object {
        fun getButtonHeight(context: Context): Int {
            return getDimensionPixelSize2(context, DimenRes.buttonHeight)
        }

        fun getButtonMargin(context: Context): Int {
            return getDimensionPixelSize2(context, DimenRes.buttonMargin)
        }
    }

    /**
     * The notch size from NotchSupportUtil, used as the top inset.
     */
    private val statusBarHeight: Int

    private var marginOffset: Int

    private val buttonHeight: Int

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        statusBarHeight = NotchSupportUtil.getNotchSize(context)
        marginOffset = getButtonMargin(context)
        buttonHeight = getButtonHeight(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        statusBarHeight = NotchSupportUtil.getNotchSize(context)
        marginOffset = getButtonMargin(context)
        buttonHeight = getButtonHeight(context)
    }

    override fun adaptLandLayoutParams(layoutParams: ViewGroup.MarginLayoutParams) {
        this.adaptLayoutParams(layoutParams)
    }


    override fun adaptLayoutParams(layoutParams: ViewGroup.MarginLayoutParams) {
        // E.g. an 80px notch and a 24px margin give a top margin of 104.
        layoutParams.topMargin = this.statusBarHeight + marginOffset
        layoutParams.height = this.buttonHeight
    }
}
