/*
 * Implements SheetController by forwarding sheet state changes (center, bottom, full, hide,
 * sub-sheet) to the coordinator presenter, and reads sizes and state from the optional sheet view
 * with fallback defaults. The tab selector, header and content action presenters are set after
 * construction. Until they are set, selector calls do nothing and header height counts as 0.
 */
package com.huawei.hitouch.sheetuikit

import com.huawei.hitouch.sheetuikit.action.SheetContentActionContract
import com.huawei.hitouch.sheetuikit.header.BottomSheetHeaderContract
import com.huawei.hitouch.sheetuikit.tabselector.TabSelectorPresenter

/**
 * 选词-开放完整面板、中间态、全屏等
 */
class CoordinatorSheetController(val presenter: CoordinatorContract.Presenter,
                                 val sheetView: CoordinatorContract.View?) : SheetController {

    /**
     * 选词tab栏控制器.
     */
    internal var tabSelectorPresenter: TabSelectorPresenter? = null

    /**
     * 卡片控制器
     */
    internal var sheetHeaderPresenter: BottomSheetHeaderContract.Presenter? = null

    internal var sheetContentActionPresenter: SheetContentActionContract.Presenter? = null

    // 创建sheet状态方法
    override fun setSheetToCenter() = presenter.openBottomSheet()

    override fun setSheetToBottom(needTempHide: Boolean) = presenter.setSheetToBottomState(needTempHide)

    override fun setSheetToFull() = presenter.openBottomSheetToFull()

    // 关闭sheet状态方法
    override fun setSheetToHide(onHidden: (() -> Unit)?) = presenter.closeBottomSheet(onHidden)

    override fun setSubSheetToShow(creator: SubBottomSheetCreator, needDelay: Boolean) {
        presenter.showSubSheet(creator, needDelay)
    }

    override fun setSubSheetToHide() {
        presenter.hideSubSheet()
    }

    /**
     * The selector and the content actions are shown together and hidden together (see
     * setSelectorToHide).
     */
    override fun setSelectorToShow() {
        tabSelectorPresenter?.showSelector()
        sheetContentActionPresenter?.showAction()
    }

    override fun setSelectorToHide() {
        tabSelectorPresenter?.hideSelector()
        sheetContentActionPresenter?.hideAction()
    }

    // 获取sheet状态方法
    override fun getSheetCurrentState() = sheetView?.getBottomSheetCurrentState()
            ?: 4

    /**
     * Returns 0 when no sheet view is attached.
     */
    override fun getSheetWidth() = sheetView?.getBottomSheetWidth() ?: 0

    /**
     * Center height minus the visible header height, with each treated as 0 when its source is
     * null; for example, a center height of 900 with a 120 header gives 780.
     */
    override fun getDefaultHeight(): Int {
        return (sheetView?.getSheetDefaultCenterHeight() ?: 0) -
            (sheetHeaderPresenter?.getVisibleHeaderHeight() ?: 0)
    }

    /**
     * Returns null rather than false while no tab selector presenter has been set.
     */
    override fun isSelectorShown() = tabSelectorPresenter?.isSelectorShown

    /**
     * Without a sheet view, this falls back to getDefaultHeight().
     */
    override fun getTitleMeasuredHeight() = sheetView?.getTitleMeasuredHeight()
            ?: getDefaultHeight()

    // 更改sheet状态
    override fun setSheetCenterStateHeight(height: Int) =
            sheetView?.updateBottomSheetCenterHeight(height) ?: Unit

    // 更改sheet高度
    override fun setSheetPanelToTargetHeight(targetHeight: Int) {
        // Non-positive targets return early, leaving both the center height and the drag-top
        // height unchanged.
        if (targetHeight <= 0) {
            return
        }
        // The same target is applied to both the center height and the drag-top height.
        sheetView?.updateBottomSheetCenterHeight(targetHeight)
        sheetView?.updateBottomSheetDragTopHeight(targetHeight)
    }

    // 判断是否为圈选模式
    override fun isRegionSelectable(): Boolean = presenter.isRegionSelectable()

    override fun onContentResultShow() {
        presenter.onContentResultShow()
    }
}
