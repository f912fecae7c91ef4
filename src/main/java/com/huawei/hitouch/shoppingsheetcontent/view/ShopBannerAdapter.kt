/*
 * Pager adapter that turns shop banner items into page views kept in one list, which count,
 * instantiate and destroy all read. Construction walks the items in order: PPS items are only
 * logged, and every other item gets an inflated image page whose click forwards to the presenter.
 * addPpsBannerView loads a native ad on the main dispatcher within 1000 ms, appends the first ad's
 * view as a page, refreshes the pager and reports the ad.
 */
package com.huawei.hitouch.shoppingsheetcontent.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alibaba.android.arouter.launcher.ARouter
import com.huawei.base.JitterClickFilter
import com.huawei.base.imageconfig.ImageLoader
import com.huawei.base.log.Logger
import com.huawei.hitouch.shoppingsheetcontent.R
import com.huawei.hitouch.shoppingsheetcontent.contract.ShopBannerContract
import com.huawei.hitouch.shoppingsheetcontent.reporter.ShoppingBannerBigDataReporter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.shopcommonmodule.bean.ShopBannerItemData
import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter
import app.nativead.NativeAdLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ShopBannerAdapter(context: Context, list: List<ShopBannerItemData>,
                        presenter: ShopBannerContract.Presenter?, private val coroutineScope: CoroutineScope) : HwPagerAdapter(), KoinComponent{
    companion object {
        private const val TAG = "ShopBannerAdapter"

        private const val PPS_COMMERCIAL_TYPE = "PPS"

        private const val VIEW_PAGER_INIT_CAPACITY = 3

        private const val BANNER_VIEW_TIME_OUT = 1000L
    }

    private val shoppingBannerBigDataReporter : ShoppingBannerBigDataReporter by inject()

    /**
     * Declared before the init block so it already exists when init appends to it; property
     * initializers and init blocks run in source order.
     */
    private val viewList = ArrayList<View>(VIEW_PAGER_INIT_CAPACITY)

    /**
     * Resolved on first access through an ARouter path; a missing route or an object that is not a
     * NativeAdLoader gives null, and then the ad load also yields null.
     */
    internal val ppsBannerViewFetcher: NativeAdLoader? by lazy {
        ARouter.getInstance().build("/PpsDownload/PPSBanner/View").navigation() as? NativeAdLoader
    }

    init {
        for (i in list.indices) {
            Logger.logDebug(TAG, "commercialType = ${list[i].commercialType}")
            if (list[i].commercialType == PPS_COMMERCIAL_TYPE) {
                Logger.logInfo(TAG, "commercialType PPS")
            } else {
                addPromotionBanner(context, list, i, presenter)
            }
        }
    }

    private fun addPpsBannerView(context: Context, list: List<ShopBannerItemData>, i: Int) {
        val data = list[i]
        coroutineScope.launch(Dispatchers.Main) {
            // Null both when the load exceeds 1000 ms and when the fetcher is null, and either
            // case ends the coroutine below without adding a page.
            val ppsAdDataList = withTimeoutOrNull(BANNER_VIEW_TIME_OUT) {
                return@withTimeoutOrNull ppsBannerViewFetcher?.loadNativeAds(context, data.hagAdContent)
            }

            Logger.logInfo(TAG, "ppsAdDataList.size = ${ppsAdDataList?.size}")
            if (ppsAdDataList.isNullOrEmpty()) {
                return@launch
            }

            Logger.logInfo(TAG, "Add pps banner view")
            // A null first entry is skipped like an entry without a view.
            val firstAd = ppsAdDataList[0] ?: return@launch
            // A first ad without a view also ends here, so nothing is notified or reported.
            firstAd.view?.apply {
                viewList.add(this)
            }?: return@launch
            // Tells the pager that the page count grew so it can show the appended view.
            notifyDataSetChanged()
            shoppingBannerBigDataReporter.reportPpsAdContent(OsInfoUtil.buildTraceId(OsInfoUtil.getUdid()),
                    "${firstAd.contentId}", data.commercialType, "${firstAd.packageName}",
                    System.currentTimeMillis())
        }
    }

    private fun addPromotionBanner(context: Context, list: List<ShopBannerItemData>, i: Int, presenter: ShopBannerContract.Presenter?) {
        Logger.logDebug(TAG, "list[i].imgUrl ${list[i].imgUrl}")
        val view = LayoutInflater.from(context).inflate(R.layout.banner_item, null, false)
        val imageView = view.findViewById<ImageView>(R.id.picture_display_image)
        ImageLoader.createBuilder(context).apply {
            loadUrl(list[i].imgUrl)
            withRadius(context.resources.getDimensionPixelSize(R.dimen.emui_corner_radius_large))
        }.into(imageView)
        imageView.setOnClickListener(object : JitterClickFilter(400L) {
            override fun onSingleTap() {
                // The index is the item's position in the source list, not its page position: for
                // items [PPS, promo] the promo is page 0 but reports index 1.
                presenter?.onClickBanner(list[i], i)
            }
        })
        view.tag = list[i].imgUrl
        viewList.add(view)
    }

    override fun getCount(): Int {
        return viewList.size
    }

    /**
     * The identity check works because instantiateItem returns the page view itself as the key
     * object.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // An out-of-range position yields a new blank view that is not added to the container.
        if (position >= viewList.size || position < 0) {
            Logger.logWarn(TAG, "instantiateItem index out of bound, returned 0th view.")
            return View(BaseAppUtil.getContext())
        }

        container.addView(viewList[position])
        return viewList[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Only detaches the view; it stays in viewList, so a later instantiateItem re-adds the
        // same instance.
        container.removeView(viewList[position])
    }
}
