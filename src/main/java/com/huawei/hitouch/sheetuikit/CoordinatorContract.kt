/*
 * Declares the view/presenter contract for a bottom sheet with a title, tabs, a mask and a float
 * banner; it holds no logic. The View moves the sheet between states, applies heights and arrow
 * state, and reports its measurements and current state. The Presenter answers the gesture
 * questions the view asks (move, drag, press, skipping states), refreshes content, action and
 * footer, shows sub-sheets and reports user actions. Several methods have default arguments, so
 * callers may omit completion handlers and flags.
 */
package com.huawei.hitouch.sheetuikit

import android.view.MotionEvent
import com.huawei.hitouch.sheetuikit.content.innercontent.SheetContentLaterExtraInfo
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus
import com.huawei.hitouch.sheetuikit.mask.extraInfo.ExtraInfoViewHolder
import com.huawei.hitouch.sheetuikit.tabselector.TabChangeOperator
import org.json.JSONException

/**
 * CoordinatorContract : interface of the view and the presenter
 */
interface CoordinatorContract {
    /**
     * Operations the presenter calls to change or measure the sheet UI.
     */
    interface View {
        fun getTitleMeasuredHeight(): Int

        fun openBottomSheetToFull()

        fun openBottomSheet()

        /**
         * With the default null handler, nothing runs after the sheet closes.
         */
        fun closeBottomSheet(completionHandler: (() -> Unit)? = null)

        fun initBottomSheet(title: String)

        fun hideBottomSheetTiTle()

        fun hideFloatBanner()

        fun showFloatBanner()

        fun hideBottomSheetSuggestion()

        fun updateBottomSheetTitle(title: String)

        fun updateContainerHeight()

        /**
         * Both height setters accept null, as well as a concrete height in pixels.
         */
        fun updateBottomSheetCenterHeight(centerHeight: Int?)

        fun updateBottomSheetTopHeight(topHeight: Int?)

        fun updateBottomSheetDragTopHeight(dragTopHeight: Int)

        fun updateDrawerArrowState(arrowState: Int)

        fun updateBottomStateHeight(bottomStateHeight: Int)

        fun updateBottomSheetViewHeight()

        fun getSheetDefaultCenterHeight(): Int

        fun isBottomSheetBottomState(): Boolean

        /**
         * The state is a plain Int, and isBottomSheetBottomState is the boolean query for one of
         * its values.
         */
        fun getBottomSheetCurrentState(): Int

        /**
         * With the defaults the sheet goes to the bottom state without the temporary hide, and no
         * callback runs.
         */
        fun setSheetToBottomState(needTempHide: Boolean = false, onFinished: (() -> Unit)? = null)

        fun getBottomSheetWidth(): Int

        /**
         * Accepts null, so an observer can be detached as well as attached.
         */
        fun setHeightObserver(observer: CoordinatorHeightObserver?)

        fun rasterizeBottomSheet()
    }

    /**
     * Sheet logic the view delegates to: gesture permission, content refresh, sub-sheets and
     * reporting.
     */
    interface Presenter {
        /**
         * A suspend function, so callers must invoke it from a coroutine.
         */
        suspend fun initBottomSheet()

        // 判断当前Sheet状态是否被消除
        fun isSheetSkipCenterState(): Boolean

        fun isSheetSkipBottomState(): Boolean

        fun updateCurrentAction()

        fun updateCurrentFooter()

        // 根据手指按下位置判断Sheet中间状态的按下效果是否生效
        fun canSheetCenterStateHandleDown(): Boolean

        // 根据Sheet文案按下位置判断是否自动隐藏Header选择器状态并展示文案
        fun updateHeaderSelectorStatus(event: MotionEvent)

        fun handleUpdateBottomStateHeight(bottomStateHeight: Int)

        fun updateBottomPanelStatus(status: Int)

        // 判断msheet区域内的手势操作是否执行，包括docker和city区域
        fun canSheetMove(): Boolean

        // docker区域是否可以拖出
        fun canSheetDrag(): Boolean

        // 如果bottomsheet是最小态状态，docker栏遮罩是否可以拖动弹出
        fun canBottomTitleBarDrag(): Boolean

        fun closeBottomSheet(completionHandler: (() -> Unit)? = null)

        fun openBottomSheet()

        fun openBottomSheetToFull()

        /**
         * The needDelay flag is passed straight to the implementation with the creator.
         */
        fun showSubSheet(creator: SubBottomSheetCreator, needDelay: Boolean)

        fun hideSubSheet()

        /**
         * Returns a function for the caller to run later, not a result.
         */
        fun getDefaultExtraWorkAfterHide(): (() -> Unit)

        fun isRegionSelectable(): Boolean

        fun isMaskSupportAutoLifting(): Boolean

        fun updateMask(status: MultiObjectMaskStatus)

        fun reportCloseViewOnClick(bottomSheetSelectedViewState: Int)

        fun reportClickArrowView()

        fun reportClickOtherPoints(contentTypeCode: Int)

        @Throws(JSONException::class)
        fun reportBottomStateClickArrow()

        /**
         * Without an argument the refresh counts as not coming from the cloud.
         */
        fun updateContent(isRefreshedByCloud: Boolean = false)

        fun onContentResultShow()

        /**
         * Nullable, so callers must handle the case where there is no tab selector observable.
         */
        fun getTabSelectorObservable(): TabSelectorObservable?

        fun getTabChangeOperator(): TabChangeOperator

        fun isBottomSheetBottomState(): Boolean

        fun getSelectTabIndex(): Int

        fun updateExtraInfoToMask(extraInfo: SheetContentLaterExtraInfo, extraInfoViewHolder: ExtraInfoViewHolder)

        fun getBottomSheetCurrentState(): Int

        fun onBackPressed(): Boolean

        /**
         * Unlike the View method of the same name, this takes no completion callback.
         */
        fun setSheetToBottomState(needTempHide: Boolean = false)

        fun onGlobalChange()

        fun showFloatBanner()

        fun reportSlideMaskView(maskBottomMargin: Int)

        fun reportSlidePanelStatus(status: Int)
    }
}
