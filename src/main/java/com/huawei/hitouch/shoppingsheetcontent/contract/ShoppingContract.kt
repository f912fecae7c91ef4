package com.huawei.hitouch.shoppingsheetcontent.contract

import android.graphics.Rect
import com.huawei.common.jumpstrategy.JumpStrategyBean
import com.huawei.hitouch.sheetuikit.action.LifeCycleObserver
import com.huawei.hitouch.sheetuikit.content.innercontent.InnerSheetContentContract
import com.huawei.hitouch.sheetuikit.content.request.SelectData
import com.huawei.hitouch.sheetuikit.tabselector.TabChangeOperator
import com.huawei.hitouch.shoppingsheetcontent.model.ShoppingModel
import com.huawei.scanner.shopcommonmodule.bean.ShoppingDisplayData

/**
 * contract for the interaction between view and presenter
 */
interface ShoppingContract : InnerSheetContentContract {

    /**
     * View of Shopping assistant
     */
    interface View : InnerSheetContentContract.View {

        /**
         * showSuccessResult
         */
        fun showSuccessResult(displayData: ShoppingDisplayData)

        /**
         * showNetworkError
         *
         */
        fun showNetworkError(selectData: SelectData?)

        /**
         * showRequestFailed
         *
         */
        fun showRequestFailed(responseCode: Int)

        /**
         * showLoading
         *
         * @param show show status
         */
        fun showLoading(show: Boolean)

        /**
         * showJumpConfirmInfo
         *
         * @param strategyBean jump strategy bean
         */
        fun showJumpConfirmInfo(strategyBean: JumpStrategyBean?)

        /**
         * hideLoading
         */
        fun hideLoading()

        /**
         * isNotRecognizedShow
         *
         * @return true when not recognition, false otherwise
         */
        fun isNotRecognizedShow(): Boolean

        /**
         * isResultViewShow
         *
         * @return true when result page is show, else false.
         */
        fun isResultViewShow(): Boolean

        /**
         * set the tab change operator
         *
         */
        fun setTabChangeOperator(tabChangeOperator: TabChangeOperator)
    }

    /**
     * Presenter of Shopping assistant UI, used to handle the click event in view.
     */
    interface Presenter : LifeCycleObserver, InnerSheetContentContract.Presenter {

        /**
         * reRecognize
         */
        fun retryRecognize(selectData: SelectData)

        /**
         * setSheetPanelToTargetHeight
         *
         * @param totalHeight the target height
         */
        fun setSheetPanelToTargetHeight(totalHeight: Int)

        /**
         * switchProvider
         *
         * @param name the new provider name
         */
        fun switchProvider(name: String, srcRect: Rect)

        /**
         * handleAllItemReviewed
         */
        fun handleAllItemReviewed()

        /**
         * onShowSuccessResult
         */
        fun onShowSuccessResult()

        /**
         * isResultViewShow
         */
        fun isResultViewShow(): Boolean

        /**
         * clickItem
         *
         * @param strategyBean the bean of jump strategy
         */
        fun clickItem(strategyBean: JumpStrategyBean?)

        /**
         * confirmedJumpTo3rd
         *
         * @param strategyBean the bean of jump strategy
         */
        fun confirmedJumpTo3rd(strategyBean: JumpStrategyBean?)

        /**
         * openPanel
         */
        fun openPanel()

        /**
         * getTitleMeasuredHeight
         */
        fun getTitleMeasuredHeight(): Int?
        fun setDelegateShoppingRepository(shoppingModel: ShoppingModel)
        /**
         * This is a read-only query. ShoppingBannerPresenter relies on this presenter's
         * onShowSuccessResult, isResultViewShow and clickItem.
         */
        fun isOnDelegation(): Boolean
    }
}
