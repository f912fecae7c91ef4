/*
 * Places a zero-height tip anchor below both the top menu button area and the camera preview top,
 * whichever is lower. It reuses the menu placeholder's margin and height helpers so the two stay
 * aligned. Notch, margin, button height and padding are read once at construction, but the preview
 * position is read from ScreenUtil on every refresh. The landscape width follows the camera
 * preview placeholder's width rule.
 */
package com.huawei.scanner.basicmodule.placeholder

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.ViewGroup

import com.huawei.base.util.getDimensionPixelSize2
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.NotchSupportUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.resource.DimenRes

/**
 *占位提供的顶部菜单栏，提供给textview
 */
class ScannerTopTipPlaceholder : BasePlaceholder {
    private val statusBarHeight: Int

    private var marginOffset: Int

    private val buttonHeight: Int

    private val tipTopPadding: Int

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        statusBarHeight = NotchSupportUtil.getNotchSize(context)
        marginOffset = ScannerTopMoreButtonPlaceHolder.getButtonMargin(context)
        buttonHeight = ScannerTopMoreButtonPlaceHolder.getButtonHeight(context)
        tipTopPadding = getDimensionPixelSize2(context, DimenRes.tipTopPadding)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        statusBarHeight = NotchSupportUtil.getNotchSize(context)
        marginOffset = ScannerTopMoreButtonPlaceHolder.getButtonMargin(context)
        buttonHeight = ScannerTopMoreButtonPlaceHolder.getButtonHeight(context)
        tipTopPadding = getDimensionPixelSize2(context, DimenRes.tipTopPadding)
    }

    private fun getTopMargin(): Int {
        val context = context
        val itemPosition = ScreenUtil.getItemPosition(context)
        val positionY = itemPosition.cameraPreviewTopPositionY.toInt()
        // The margin counts twice, once above and once below the button. E.g. notch 80, button 120
        // and margin 24 give 248, so a preview top at 200 yields 248 plus tipTopPadding, while a
        // preview top at 300 yields 300 plus the padding.
        return Math.max(
            positionY,
            this.statusBarHeight + this.buttonHeight + this.marginOffset + this.marginOffset
        ) + tipTopPadding
    }

    override fun adaptLandLayoutParams(layoutParams: ViewGroup.MarginLayoutParams) {
        layoutParams.topMargin = getTopMargin()
        val point: Point = ScreenUtil.getScreenSize(this.context)
        // Three quarters of the screen height on the main screen, four thirds otherwise: 2000px
        // gives 1500px or 2666px.
        if (BaseAppUtil.isMainScreenNow()) {
            layoutParams.width = point.y * 3 / 4
        } else {
            layoutParams.width = point.y * 4 / 3
        }
        // Height 0 in both orientations makes the slot a position marker without its own height.
        layoutParams.height = 0
    }

    override fun adaptLayoutParams(layoutParams: ViewGroup.MarginLayoutParams) {
        layoutParams.topMargin = getTopMargin()
        // Portrait spans the parent's full width.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = 0
    }
}
