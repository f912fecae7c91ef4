package com.huawei.hitouch.sheetuikit

import android.view.View

/**
 * No-op creator that builds no view, reports hidden with zero content height, and ignores
 * show/hide.
 */
class EmptySubBottomSheetCreator : SubBottomSheetCreator {
    override fun createSubBottomSheet(refreshPanelCallback: (View) -> Unit): View? {
        return null
    }

    override fun isShown(): Boolean {
        return false
    }

    override fun getContentHeight(): Int {
        return 0
    }

    override fun setShown() {
        // no need to do this
    }

    override fun setHide() {
        // no need to do this
    }
}
