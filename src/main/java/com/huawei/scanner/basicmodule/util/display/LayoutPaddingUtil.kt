package com.huawei.scanner.basicmodule.util.display

import android.view.View

/**
 * Keeps a full-screen layout clear of the status bar.
 */
object LayoutPaddingUtil {
    /**
     * Sets the top padding of [view] to the status bar height; the other sides are kept.
     */
    fun adjustLayoutPadding(view: View) {
        view.setPadding(view.paddingLeft, DisplayUtil.getStatusBarHeight(view.context), view.paddingRight,
            view.paddingBottom)
    }
}
