package com.huawei.hitouch.shoppingsheetcontent.contract

import com.huawei.scanner.shopcommonmodule.bean.ShopBannerItemData
import kotlinx.coroutines.Job

/**
 * ShopBanner style card contract
 */
interface ShopBannerContract {
    /**
     * ShopBanner view
     */
    interface View {
        /**
         * show banner layout
         */
        fun showBanner(banners: List<ShopBannerItemData>?)

        /**
         * hide banner layout
         */
        fun hideBanner()

        /**
         * banner click deal
         */
        fun onBannerClick(bannerItemData: ShopBannerItemData, position: Int, linkType: String)

        /**
         * The presenter receives its view separately through setView, so both links must be set.
         */
        fun setPresenter(presenter: Presenter)
    }

    /**
     * Presenter for shopbanner style card
     */
    interface Presenter {
        /**
         * update static banner style card by storeId
         */
        fun changeChannel(storeId: String?): Job

        /**
         * Answered by the presenter rather than the view.
         */
        fun isResultViewShow(): Boolean

        /**
         * setResult view
         */
        fun setView(view: View)

        /**
         * banner click deal
         */
        fun onClickBanner(bannerItemData: ShopBannerItemData, position: Int)
    }
}
