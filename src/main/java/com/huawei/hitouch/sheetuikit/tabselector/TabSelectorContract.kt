/*
 * Pairs a passive View, which builds, shows, opens, closes and hides the tab selector UI and marks
 * an item as selected, with a Presenter. The Presenter owns the selection, sets the first
 * selection from a mask status, holds open and close listeners, reacts to touch events and runs a
 * timer.
 */
package com.huawei.hitouch.sheetuikit.tabselector

import android.view.MotionEvent
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus

/**
 * Tab-Selector's View and Presenter interface declaration
 */
interface TabSelectorContract {
    interface View {
        fun initItems()
        fun createTabSelectorView(forceSingleItem: Boolean)
        fun getSelectorView(): android.view.View?
        fun getThumbnailContainer(): android.view.View?
        fun setItemSelect(selected: Int)
        fun showSelector()
        /**
         * The callback is handed in with the call, so the caller learns when this particular open
         * or close request is done.
         */
        fun openSelector(onSelectorOpen: () -> Unit)
        fun closeSelector(closeSelectorCallback: () -> Unit)
        fun hideSelector()
    }

    interface Presenter {
        fun initTabSelector(forceSingleItem: Boolean)
        fun getSelected(): Int
        fun getSelectedModeName(): String?
        fun setInitialSelect(maskStatus: MultiObjectMaskStatus)
        fun selectItem(selected: Int)
        /**
         * Both listener setters take nullable functions, so a caller may pass null instead of a
         * listener.
         */
        fun setOnSelectorOpenListener(open: (() -> Unit)?)
        fun setOnSelectorCloseListener(close: (() -> Unit)?)
        fun showSelector()
        fun hideSelector()
        fun updateHeaderSelectorStatus(event: MotionEvent)
        /**
         * startTimer and cancelTimer are a start and stop pair on the presenter.
         */
        fun startTimer()
        fun cancelTimer()
    }
}
