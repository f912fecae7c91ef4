/*
 * Places the function bar slot. In portrait it sits at a precomputed Y offset with the plain bar
 * height. In landscape it is tied to the parent bottom, and its height grows by the navigation bar
 * height, so the slot also covers that bar when it is shown.
 */
package com.huawei.scanner.basicmodule.placeholder

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.huawei.base.log.Logger
import com.huawei.base.util.getDimensionPixelSize2
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.resource.DimenRes

/**
 * placeholder
 */
class ScannerFunctionBarPlaceholder : BasePlaceholder {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun adaptLandLayoutParams(layoutParams: ViewGroup.MarginLayoutParams) {
        Logger.logInfo("ScannerFunctionBarPlaceholder", "adapterLandLayoutParams")
        // Landscape changes apply only to ConstraintLayout params; other types keep their links
        // and height.
        if (layoutParams is ConstraintLayout.LayoutParams) {
            layoutParams.apply {
                bottomToBottom = 0
                topToTop = -1
            }
            val context = this.context
            // E.g. a 200px bar with a shown 120px navigation bar gives 320px; with the bar hidden
            // it gives 200px.
            layoutParams.height =
                getDimensionPixelSize2(context, DimenRes.functionBarHeight) + (if (
                    ScreenUtil.isNavigationBarShown()
                ) {
                    BaseAppUtil.getNavigationBarHeight(context)
                } else {
                    0
                })
        }
    }

    override fun adaptLayoutParams(layoutParams: ViewGroup.MarginLayoutParams) {
        Logger.logInfo("ScannerFunctionBarPlaceholder", "adapterLayoutParams")
        val context = this.context
        val itemPosition = ScreenUtil.getItemPosition(context)
        // The precomputed function bar Y is truncated to whole pixels. Unlike landscape, this hook
        // edits any margin params type and adds no navigation bar height.
        layoutParams.topMargin = itemPosition.functionBarPositionY.toInt()
        layoutParams.height = getDimensionPixelSize2(context, DimenRes.functionBarHeight)
    }
}
