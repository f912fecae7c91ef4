/*
 * Relays sheet height updates and visible-height queries from the coordinator to the sheet's
 * sub-presenters. Outside code assigns each presenter through an internal nullable property, and a
 * presenter left unset is skipped safely. Getters then return 0 and updates do nothing. Each
 * update passes the height together with the tab index currently selected, which defaults to 0
 * when there is no tab selector.
 */
package com.huawei.hitouch.sheetuikit

import com.huawei.hitouch.sheetuikit.action.SheetContentActionContract
import com.huawei.hitouch.sheetuikit.content.BottomSheetContentPresenter
import com.huawei.hitouch.sheetuikit.footer.BottomSheetFooterPresenter
import com.huawei.hitouch.sheetuikit.header.BottomSheetHeaderContract
import com.huawei.hitouch.sheetuikit.tabselector.TabSelectorPresenter

/**
 * coordinator height observer implement
 */
class CoordinatorHeightObserverImpl : CoordinatorHeightObserver {

    /**
     * None of these properties is assigned in this class; callers in the same module set them.
     */
    internal var sheetContentPresenter: BottomSheetContentPresenter? = null

    internal var tabSelectorPresenter: TabSelectorPresenter? = null

    internal var sheetHeaderPresenter: BottomSheetHeaderContract.Presenter? = null

    internal var sheetContentActionPresenter: SheetContentActionContract.Presenter? = null

    internal var sheetFooterPresenter: BottomSheetFooterPresenter? = null


    override fun getVisibleActionHeight(): Int {
        // For example, with sheetContentActionPresenter unset the visible action height counts as
        // 0.
        return sheetContentActionPresenter?.getVisibleActionHeight() ?: 0
    }

    override fun getVisibleFooterHeight(): Int {
        return sheetFooterPresenter?.getVisibleFooterHeight() ?: 0
    }

    override fun getVisibleHeaderHeight(): Int {
        return sheetHeaderPresenter?.getVisibleHeaderHeight() ?: 0
    }

    override fun updateSheetContentCenterShowHeight(centerShowHeight: Int) {
        // The tab index is read even when sheetContentPresenter is null, in which case the update
        // is dropped.
        val currentTabIndex = tabSelectorPresenter?.getSelected() ?: 0
        sheetContentPresenter?.updateCenterShowHeight(
            centerShowHeight, currentTabIndex
        )
    }

    override fun updateSheetContentCurrentHeight(currentHeight: Int) {
        val currentTabIndex = tabSelectorPresenter?.getSelected() ?: 0
        sheetContentPresenter?.updateCurrentHeight(
            currentHeight,
            currentTabIndex
        )
    }

    override fun updateSheetContentFullShowHeight(fullShowHeight: Int) {
        val currentTabIndex = tabSelectorPresenter?.getSelected() ?: 0
        sheetContentPresenter?.updateFullShowHeight(
            fullShowHeight,
            currentTabIndex
        )
    }
}
