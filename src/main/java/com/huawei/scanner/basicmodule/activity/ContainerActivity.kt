/*
 * When dark theme is available, it pads the window's decor view to the left and right side widths
 * taken from each applied insets pass. It uses display side mode 1.
 */
package com.huawei.scanner.basicmodule.activity

import android.os.Bundle
import com.huawei.android.view.WindowManagerEx
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

open class ContainerActivity : BaseContainerActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (BaseAppUtil.isDarkThemeAvailable()) {
            window.decorView.setOnApplyWindowInsetsListener { view, insets ->
                val displaySideRegion = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets)
                if (null != displaySideRegion) {
                    val leftSideWidth = displaySideRegion.getSideWidth(0)
                    val rightSideWidth = displaySideRegion.getSideWidth(2)
                    Logger.logInfo(TAG, "sideWidth" + leftSideWidth + "/" + rightSideWidth)
                    // Only horizontal padding is set, and top and bottom are zeroed, for example
                    // left 40 and right 40 give padding (40, 0, 40, 0).
                    window.decorView.setPadding(leftSideWidth, 0, rightSideWidth, 0)
                }
                // The insets are returned unchanged, so they still pass on to child views.
                insets
            }
        }
    }

    override fun getDisplaySideMode() = 1

    companion object {
        private const val TAG = "ContainerActivity"
    }
}
