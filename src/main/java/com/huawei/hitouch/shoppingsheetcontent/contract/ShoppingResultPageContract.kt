/*
 * Groups the interfaces of the shopping result page: a title view and a result page view, each
 * given a nullable Presenter, and the Presenter that switches channel by store id and answers
 * scroll, loading and visibility queries.
 */
package com.huawei.hitouch.shoppingsheetcontent.contract

import com.huawei.scanner.channel.listener.ChannelChangeListener
import com.huawei.scanner.shopcommonmodule.bean.BaseProviderResult
import com.huawei.scanner.shopcommonmodule.bean.ShoppingDisplayData
import java.util.Optional

/**
 * contract of result page
 */
class ShoppingResultPageContract {

    interface TitleView {
        /**
         * showTitle
         */
        fun showTitle(displayData: ShoppingDisplayData)

        fun setPresenter(presenter: Presenter?)
    }

    interface ResultPage {
        /**
         * showResultPage
         */
        fun showResultPage(result: Optional<BaseProviderResult>): Boolean
        /**
         * setPresenter
         */
        fun setPresenter(presenter: Presenter?)
    }

    /**
     * presenter interface of ResultPageView.
     */
    interface Presenter {
        /**
         * changeChannel
         */
        fun changeChannel(storeId: String?, displayData: ShoppingDisplayData, checkSameTab: Boolean)

        fun setListener()

        /**
         * The result is nullable, so callers must handle null as well as true and false.
         */
        fun isScrollerViewContentTop() : Boolean?

        fun isCurrentLoadingByWebView(): Boolean

        fun hideResultPage()

        fun setShoppingViewCallBack(callBack: ChannelChangeListener?)
    }
}
