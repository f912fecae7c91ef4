/*
 * Places a square take-picture button slot. In portrait it sits at a precomputed Y offset. In
 * landscape it is centred, both ways, in the strip beside a 4:3 area whose width is four thirds of
 * the screen height.
 */
package com.huawei.scanner.basicmodule.placeholder

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import com.huawei.base.log.Logger
import com.huawei.base.util.getDimensionPixelSize2
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.resource.DimenRes

/**
 * 拍照按钮位置提供
 *
 */
class ScannerTakePicturePlaceholder : BasePlaceholder {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun adaptLandLayoutParams(layoutParams: ViewGroup.MarginLayoutParams) {
        Logger.logInfo("ScannerTakePicturePlaceholder", "adapterLandLayoutParams")
        val point = ScreenUtil.getScreenSize(this.context)
        // E.g. a 2400x1080 screen with a 180px button gives actualWidth 1440, leftGap 960,
        // startPadding 480-90=390, start margin 1830 and top margin 540-90=450.
        val actualWidth = point.y * 4 / 3
        val leftGap = (point.x - actualWidth)
        val context = this.context
        val buttonSize = getDimensionPixelSize2(context, DimenRes.takePictureButtonSize)
        val startPadding = (leftGap / 2) - buttonSize / 2
        // The start margin follows layout direction, so in right-to-left layouts the offset is
        // measured from the right edge.
        layoutParams.setMarginStart(actualWidth + startPadding)
        val topPadding = point.y / 2 - buttonSize / 2
        layoutParams.topMargin = topPadding
        layoutParams.width = buttonSize
        layoutParams.height = buttonSize
    }

    override fun adaptLayoutParams(layoutParams: ViewGroup.MarginLayoutParams) {
        Logger.logInfo("ScannerTakePicturePlaceholder", "adapterLayoutParams")
        val context = this.context
        val itemPosition = ScreenUtil.getItemPosition(context)
        layoutParams.topMargin = itemPosition.takePictureButtonPositionY.toInt()
        val buttonSize = getDimensionPixelSize2(context, DimenRes.takePictureButtonSize)
        layoutParams.height = buttonSize
        // Width copies height so the slot stays square at the button size.
        layoutParams.width = layoutParams.height
    }
}
