/*
 * Pads a relative layout on its left and right by the side-region widths read from window insets,
 * and passes those widths to BaseAppUtil.
 */
package com.huawei.scanner.basicmodule.widget

import android.content.Context
import android.util.AttributeSet
import android.view.WindowInsets
import android.widget.RelativeLayout
import com.huawei.android.view.WindowManagerEx
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

/**
 * BaseRelativeLayout
 *
 */
class BaseRelativeLayout : RelativeLayout {
    private var sideWidthLeft = 0
    private var sideWidthRight = 0

    constructor(context: Context?, attributeSet: AttributeSet?) : super(context, attributeSet) {
        Logger.logInfo(BaseRelativeLayout.TAG, "init BaseRelativeLayout")
    }

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        if (BaseAppUtil.isDarkThemeAvailable()) {
            // The widths change only when the theme check passes and the insets carry a side
            // region. Otherwise the previous values stay in use, and they start at 0.
            WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets)?.apply {
                sideWidthLeft = this.getSideWidth(0)
                sideWidthRight = this.getSideWidth(2)
                BaseAppUtil.setTahitiSecondaryFoldState(sideWidthLeft)
                BaseAppUtil.setTahitiTertiaryFoldState(sideWidthRight)
                Logger.logInfo(BaseRelativeLayout.TAG,"mSideWidthLeft/mSideWidthRight: $sideWidthLeft/$sideWidthRight")
            }
        }
        // Padding is reapplied on every insets pass, so the content keeps clear of the last
        // recorded side widths.
        setPadding(sideWidthLeft, 0, sideWidthRight, 0)
        return super.onApplyWindowInsets(insets)
    }

    companion object {
        private const val TAG = "BaseRelativeLayout"
    }
}
