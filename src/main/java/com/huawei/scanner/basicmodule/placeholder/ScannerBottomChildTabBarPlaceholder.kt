/*
 * Places the child tab bar slot inside a ConstraintLayout. In portrait it is tied to the parent
 * top at a precomputed Y offset. In landscape it is tied to the parent bottom, raised above the
 * button row and any shown navigation bar. Both hooks act only on ConstraintLayout params; for
 * other types they only log.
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
 *
 */
class ScannerBottomChildTabBarPlaceholder : BasePlaceholder {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun adaptLandLayoutParams(layoutParams: ViewGroup.MarginLayoutParams) {
        Logger.logInfo("ScannerBottomChildTabBarPlaceholder", "adapterLandLayoutParams")
        if (layoutParams is ConstraintLayout.LayoutParams) {
            Logger.logInfo(
                    "ScannerBottomChildTabBarPlaceholder",
                    "adapterLandLayoutParams ConstraintLayout.LayoutParams"
            )
            val context = this.context

            // The navigation bar counts only while ScreenUtil reports it shown. E.g. a 120px bar
            // plus a 150px button height gives a 270px bottom margin; with the bar hidden the
            // margin is 150px.
            var navigationBarHeight = if (ScreenUtil.isNavigationBarShown()) {
                BaseAppUtil.getNavigationBarHeight(context)
            } else {
                0
            }

            layoutParams.bottomMargin = navigationBarHeight + getDimensionPixelSize2(
                    context,
                    DimenRes.buttonHeight
            )
            layoutParams.topMargin = 0
            // -1 clears the top link and 0 is the parent id, so the bar hangs from the parent
            // bottom. Both links flip together so the view is never tied to both edges after an
            // orientation change.
            layoutParams.apply {
                topToTop = -1
                bottomToBottom = 0
            }
            layoutParams.height = getDimensionPixelSize2(context, DimenRes.childTabBarHeight)
        }
    }

    override fun adaptLayoutParams(layoutParams: ViewGroup.MarginLayoutParams) {
        Logger.logInfo("ScannerBottomChildTabBarPlaceholder", "adapterLayoutParams")
        if (layoutParams is ConstraintLayout.LayoutParams) {
            val context = this.context
            val itemPosition = ScreenUtil.getItemPosition(context)
            layoutParams.bottomMargin = 0
            // The fractional Y position is truncated to whole pixels and measured from the parent
            // top.
            layoutParams.topMargin = itemPosition.childTabBarPositionY.toInt()
            // This mirrors the landscape case: the bottom link is cleared and the top is tied to
            // the parent.
            layoutParams.apply {
                bottomToBottom = -1
                topToTop = 0
            }
            layoutParams.height = getDimensionPixelSize2(context, DimenRes.childTabBarHeight)
        }
    }
}
