/*
 * Shows a paged shopping banner whose height comes from the bottom sheet's width, and reports how
 * long each banner is seen and when it is clicked. The presenter pushes data through showBanner
 * and hideBanner. The page listener, the lifecycle callbacks and a view-tree observer on the host
 * container all drive the same exposure state: lastExposurePosition, hasLastPositionExposed and
 * the injected ExposureCalculator. startBannerExposure opens a window, and that window ends in at
 * most one exposure report, for the page it covered. Reports are launched on the main dispatcher
 * from lifecycleScope, using the calculator's copy() taken when the report is made.
 */
package com.huawei.hitouch.shoppingsheetcontent.view

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.huawei.base.log.Logger
import com.huawei.base.observer.ViewTreeStateObserver
import com.huawei.hitouch.shoppingsheetcontent.R
import com.huawei.hitouch.shoppingsheetcontent.contract.ShopBannerContract
import com.huawei.hitouch.shoppingsheetcontent.reporter.ShoppingBannerBigDataReporter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common.hagreport.business.BusinessBasicReporter
import com.huawei.scanner.common.hagreport.business.BusinessReportData
import com.huawei.scanner.common.hagreport.business.ExposureCalculator
import com.huawei.scanner.common2.ResourceUtil
import com.huawei.scanner.shopcommonmodule.bean.ShopBannerItemData
import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter
import com.huawei.uikit.hwviewpager.widget.HwViewPager
import com.huawei.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator
import app.mivenor.MivenorData
import app.mivenor.MivenorReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class ShoppingBannerFragment : Fragment(), ShopBannerContract.View {

    companion object {
        private const val TAG = "ShoppingBannerFragment"

        private const val DOUBLE = 2
        private const val BANNER_WIDTH_HEIGHT_RATIO = 4

        private const val SCROLL_STOP_STATE = 0
        private const val SCROLLING_STATE = 1
    }

    /**
     * Set once the open window's page has been reported, and cleared by startBannerExposure, so
     * reportLastExposureBanner sends at most one report per window.
     */
    private var hasLastPositionExposed = false
    /**
     * Page whose exposure window is open; it stays null until showBanner sets it to 0.
     */
    private var lastExposurePosition: Int? = null
    private var shopBannerItemDataList: List<ShopBannerItemData>? = null
    /**
     * Cached result of isContainerVisible; updateContainerVisibleState compares against it, so
     * only a change of state triggers reporting.
     */
    private var isContainerVisible = false
    private var fragmentContainer: View? = null
    /**
     * Observer registered on fragmentContainer, kept so it can be removed when the view is
     * recreated or in onDestroy.
     */
    var cachedObserver: ViewTreeStateObserver? = null

    private lateinit var inflater: LayoutInflater

    private var bannerPresenter: ShopBannerContract.Presenter? = null

    private val shoppingBannerBigDataReporter: ShoppingBannerBigDataReporter by inject()
    private val businessReporter: BusinessBasicReporter by inject()
    private val exposureCalculator: ExposureCalculator by inject()

    /**
     * Inflated once per fragment instance from the lateinit inflater, so it must not be touched,
     * nor viewPage or indicator, before onCreateView assigns inflater; later onCreateView calls
     * return this same view.
     */
    private val rootLayout: RelativeLayout by lazy {
        inflater.inflate(R.layout.shopping_marketing_banner_fragment, null)
                as RelativeLayout
    }

    private val viewPage: HwViewPager by lazy {
        rootLayout.findViewById(R.id.shopping_banner_viewpage)
    }

    private val indicator: HwDotsPageIndicator by lazy {
        rootLayout.findViewById(R.id.shopping_banner_navigate_indicator)
    }

    internal fun getContentView(): RelativeLayout? {
        return rootLayout
    }

    /**
     * When scrolling stops on a page other than lastExposurePosition, closes the old window and
     * opens a new one. Example: the open window is on page 0 and the user swipes to page 2; if the
     * banner is visible, exposure is reported for 0 and a show event is logged for 2; in either
     * case the window moves to 2 and restarts.
     */
    private fun setPageChangeListener(bannerItemDataList: List<ShopBannerItemData>) {
        viewPage.setOnPageChangeListener(object : HwViewPager.OnPageChangeListener {
            private var selectedPagePosition = 0
            override fun onPageSelected(pagePosition: Int) {
                selectedPagePosition = pagePosition
                // Keeps the accessibility description in step with the selected page.
                viewPage.contentDescription = bannerItemDataList[pagePosition].bannerDesc
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Any state value other than the two constants is ignored.
                when (state) {
                    SCROLL_STOP_STATE -> {
                        // Auto-play resumes once scrolling stops and is paused while scrolling.
                        indicator.startAutoPlay()
                        if (lastExposurePosition == null ||
                            lastExposurePosition != selectedPagePosition
                        ) {
                            // Reports are sent only when both the fragment and its container are
                            // visible; otherwise the position still moves and the window restarts
                            // without any report.
                            if (isVisible && isContainerVisible) {
                                lastExposurePosition?.let {
                                    reportExposure(bannerItemDataList, it)
                                }
                                shoppingBannerBigDataReporter.reportShowBanner(
                                    activity, bannerItemDataList[selectedPagePosition])
                            }
                            lastExposurePosition = selectedPagePosition
                            startBannerExposure()
                        }
                    }
                    SCROLLING_STATE -> indicator.stopAutoPlay()
                }
            }

            override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {}
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        fragmentContainer: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger.logInfo(TAG, "onCreateView, $id")
        this.inflater = inflater
        // Banner height is (sheet width − 2 × padding) / 4 in integer pixels. Example: a 1080 px
        // sheet with 24 px padding gives (1080 − 48) / 4 = 258. With no activity or sheet,
        // refWidth stays 0.
        var height = 0
        val params = viewPage.layoutParams
        val activity = activity
        val context = BaseAppUtil.getAppContext()
        // The padding is resolved from a theme attribute, then converted to pixels with
        // getDimension and truncated to Int.
        val layoutPadding = ResourceUtil.getHwPadding(context,
            "androidhwext:attr/maxPaddingStart").let { context.resources.getDimension(it).toInt() }
        val bottomSheet: ViewGroup? = activity?.findViewById(R.id.bottom_sheet)
        var refWidth = 0
        if (activity != null && bottomSheet != null) {
            refWidth = bottomSheet.width
        }
        height = ((refWidth - layoutPadding * DOUBLE) / BANNER_WIDTH_HEIGHT_RATIO)
        params.height = height
        viewPage.layoutParams = params
        // Removes the observer added for an earlier container before switching, so a recreated
        // view leaves no listeners on the old container, then takes the new container's visibility
        // as it is now.
        fragmentContainer?.let {
            cachedObserver?.let { oldObserver ->
                this.fragmentContainer?.viewTreeObserver?.removeOnGlobalLayoutListener(oldObserver)
                this.fragmentContainer?.viewTreeObserver?.removeOnScrollChangedListener(oldObserver)
            }
            this.fragmentContainer = it
            isContainerVisible = isContainerVisible(it)
            addContainerObserver(it)
        }
        return rootLayout
    }

    private fun addContainerObserver(fragmentContainer: ViewGroup) {
        // Both callbacks recompute visibility. The observer is tied to the view's lifecycleScope
        // and is kept in cachedObserver for later removal.
        val stateObserver = ViewTreeStateObserver(
            object : ViewTreeStateObserver.StateListener {
                override fun onGlobalEnd() {
                    Logger.logInfo(TAG, "onGlobalEnd")
                    updateContainerVisibleState(fragmentContainer)
                }

                override fun onScrollEnd() {
                    Logger.logInfo(TAG, "onScrollEnd")
                    updateContainerVisibleState(fragmentContainer)
                }
            }, viewLifecycleOwner.lifecycleScope)
        cachedObserver = stateObserver
        fragmentContainer.viewTreeObserver.addOnGlobalLayoutListener(stateObserver)
        fragmentContainer.viewTreeObserver.addOnScrollChangedListener(stateObserver)
    }

    /**
     * Closes the open window on pause, checking visibility afresh rather than using the cached
     * flag.
     */
    override fun onPause() {
        super.onPause()
        Logger.logInfo(TAG, "onPause, $id")
        indicator.stopAutoPlay()
        fragmentContainer?.let {
            if (isContainerVisible(it)) {
                reportLastExposureBanner()
            }
        }
    }

    /**
     * Restarts the exposure window on every resume, which also clears hasLastPositionExposed.
     */
    override fun onResume() {
        super.onResume()
        Logger.logInfo(TAG, "onResume, $id")
        indicator.startAutoPlay()
        startBannerExposure()
    }

    override fun onDestroy() {
        super.onDestroy()
        // With no observer registered there is nothing to remove.
        val observer = cachedObserver ?: return
        fragmentContainer?.viewTreeObserver?.removeOnGlobalLayoutListener(observer)
        fragmentContainer?.viewTreeObserver?.removeOnScrollChangedListener(observer)
    }

    override fun setPresenter(presenter: ShopBannerContract.Presenter) {
        bannerPresenter = presenter
    }

    /**
     * Null or empty data is handled by hideBanner. Otherwise the adapter and page listener are set
     * only while attached to an activity, the indicator is bound to the pager, and a window opens
     * on page 0. The indicator is shown only when there is more than one item.
     */
    override fun showBanner(shopBannerItemDataList: List<ShopBannerItemData>?) {
        Logger.logInfo(TAG, "showBanner, $id")
        if (shopBannerItemDataList == null || shopBannerItemDataList.isEmpty()) {
            hideBanner()
            Logger.logInfo(TAG, "banner data is empty")
            return
        }
        // Stored so reportLastExposureBanner can look up the item at lastExposurePosition.
        this.shopBannerItemDataList = shopBannerItemDataList
        activity?.apply {
            val bannerAdapter: HwPagerAdapter = ShopBannerAdapter(
                this, shopBannerItemDataList, bannerPresenter,
                this@ShoppingBannerFragment.lifecycleScope)
            viewPage.adapter = bannerAdapter
            // Page 0 is shown first, so its description is set here; later pages set it in
            // onPageSelected.
            viewPage.contentDescription = shopBannerItemDataList[0].bannerDesc
            setPageChangeListener(shopBannerItemDataList)
            bannerAdapter.notifyDataSetChanged()
        }
        indicator.setViewPager(viewPage)
        indicator.startAutoPlay()
        // Points the window at the new adapter's first page.
        lastExposurePosition = 0
        startBannerExposure()
        if (shopBannerItemDataList.size > 1) {
            indicator.visibility = View.VISIBLE
        } else {
            indicator.visibility = View.GONE
        }

        activity?.findViewById<FrameLayout>(R.id.shopping_banner_container)?.apply {
            visibility = View.VISIBLE
        }
        rootLayout.visibility = View.VISIBLE
        reportMivenorData(shopBannerItemDataList)
    }

    /**
     * Reports the open window only when the cached visibility is true, then hides both the
     * fragment's root and the activity's banner container.
     */
    override fun hideBanner() {
        Logger.logInfo(TAG, "hideBanner, $id")
        if (isContainerVisible) {
            reportLastExposureBanner()
        }
        rootLayout.visibility = View.GONE
        activity?.findViewById<FrameLayout>(R.id.shopping_banner_container)?.apply {
            visibility = View.GONE
        }
    }

    override fun onBannerClick(bannerItemData: ShopBannerItemData, position: Int, linkType: String) {
        reportClick(bannerItemData, position, linkType)
    }

    /**
     * Acts only on a change: visible to hidden reports the open window, and hidden to visible
     * opens a new one.
     */
    private fun updateContainerVisibleState(fragmentContainer: View) {
        val newState = isContainerVisible(fragmentContainer)
        Logger.logInfo(TAG, "updateContainerVisibleState $isContainerVisible to $newState")
        if (isContainerVisible == newState) {
            return
        }
        isContainerVisible = newState
        if (isContainerVisible) {
            startBannerExposure()
        } else {
            reportLastExposureBanner()
        }
    }

    private fun convertBusinessReportData(bannerItemData: ShopBannerItemData): BusinessReportData {
        // Copies the item's tracking fields into BusinessReportData in constructor order.
        return BusinessReportData(bannerItemData.activityId, bannerItemData.actionId,
            bannerItemData.abilityId, bannerItemData.needReceipt,
            bannerItemData.promotionTraceId, bannerItemData.exposureMonitorLink,
            bannerItemData.clickMonitorLink
        )
    }

    private fun reportClick(bannerItemData: ShopBannerItemData, position: Int, linkType: String) {
        // The calculator copy is taken before launching, so the coroutine reports the values as
        // they were at click time.
        val exposureData = exposureCalculator.copy()
        Logger.logInfo(TAG, "reportClick " + "position: " + position + "}")
        val reportData = convertBusinessReportData(bannerItemData)
        lifecycleScope.launch(Dispatchers.Main) {
            businessReporter.reportUse(reportData, linkType, exposureData)
        }
    }

    /**
     * position must be a valid index into bannerItemDataList, or the lookup throws
     * IndexOutOfBoundsException.
     */
    private fun reportExposure(bannerItemDataList: List<ShopBannerItemData>, position: Int) {
        val exposureData = exposureCalculator.copy()
        Logger.logInfo(TAG, "reportExposure " + "position: " + position + "}")
        val reportData = convertBusinessReportData(bannerItemDataList[position])
        lifecycleScope.launch(Dispatchers.Main) {
            businessReporter.reportExposure(reportData, exposureData)
        }
    }

    private fun startBannerExposure() {
        hasLastPositionExposed = false
        exposureCalculator.startExposure()
    }

    /**
     * Does nothing without data or a position, or if this window was already reported.
     */
    private fun reportLastExposureBanner() {
        shopBannerItemDataList?.let { itemDataList ->
            lastExposurePosition?.let {
                if (!hasLastPositionExposed) {
                    reportExposure(itemDataList, it)
                    hasLastPositionExposed = true
                }
            }
        }
    }

    /**
     * True only when some part of the container is on screen, per getLocalVisibleRect, and the
     * presenter says the result view is shown. A missing presenter counts as not shown.
     */
    private fun isContainerVisible(fragmentContainer: View): Boolean {
        val localVisibleRect = fragmentContainer.getLocalVisibleRect(Rect())
        val isResultViewShow = bannerPresenter?.isResultViewShow() ?: false
        return localVisibleRect && isResultViewShow
    }

    /**
     * Runs on each showBanner call, so showing the same list again sends its records again; only
     * abilityId differs between records.
     */
    private fun reportMivenorData(shopBannerItemDataList: List<ShopBannerItemData>) {
        // One mivenor exposure record is sent per banner item, not per page shown.
        shopBannerItemDataList.forEach { data ->
            MivenorReporter.reportMivenor(MivenorData("exposure",
                    "2", data.abilityId, "0000000000", ""))
        }
    }
}
