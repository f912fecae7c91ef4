/*
 * Sizes the camera preview slot as a 4:3 frame taken from the screen size. In portrait it spans
 * the screen width, its height derived from that width, and sits at a precomputed top offset. In
 * landscape its height is the screen height, and its width depends on whether the main screen is
 * active.
 */
package com.huawei.scanner.basicmodule.placeholder

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ScreenUtil

/**
 *占位提供的相机预览区域
 */
class ScannerCameraPreviewPlaceholder : BasePlaceholder {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun adaptLandLayoutParams(layoutParams: ViewGroup.MarginLayoutParams) {
        Logger.logInfo("ScannerCameraPreviewPlaceholder", "adapterLandLayoutParams")
        val point = ScreenUtil.getScreenSize(this.context)
        if (BaseAppUtil.isMainScreenNow()) {
            // On the main screen, width is three quarters of the height: 2000px high gives 1500px
            // wide. Otherwise it is four thirds: 2000px gives 2666px after integer division.
            layoutParams.width = point.y * 3 / 4
            layoutParams.height = point.y
        } else {
            layoutParams.width = point.y * 4 / 3
            layoutParams.height = point.y
        }
    }

    override fun adaptLayoutParams(layoutParams: ViewGroup.MarginLayoutParams) {
        val context = this.context
        val itemPosition = ScreenUtil.getItemPosition(context)
        layoutParams.topMargin = itemPosition.cameraPreviewTopPositionY.toInt()
        layoutParams.width = ScreenUtil.getScreenSize(this.context).x
        // Height follows from width: 1080px wide gives 1440px high.
        layoutParams.height = layoutParams.width * 4 / 3
        Logger.logInfo("ScannerCameraPreviewPlaceholder", "ScannerCameraPreviewPlaceholder onAttachedToWindow")
    }
}
