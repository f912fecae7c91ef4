/*
 * Shows marketing banners for the current store and handles banner clicks. changeChannel hides the
 * banner and loads the banner list once from JSON in preferences, caching it. It then keeps only
 * entries whose content equals the store id and whose apply/expiry window contains the current
 * time, and passes them to the view. setView must be called before any of this reaches a view,
 * because bannerView is null until then. A click is turned into a jump strategy for the shopping
 * presenter, and the view hears back the chosen link type through a listener.
 */
package com.huawei.hitouch.shoppingsheetcontent.contract

import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.base.util.JsonUtils
import com.huawei.common.jumpstrategy.JumpListener
import com.huawei.common.jumpstrategy.JumpStrategyBean
import com.huawei.hitouch.shoppingsheetcontent.reporter.ShoppingBannerBigDataReporter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.shopcommonmodule.bean.ShopBannerItemData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.text.ParseException
import java.text.SimpleDateFormat

/**
 * presenter class of ShopBanner card
 */
class ShoppingBannerPresenter(
    private val shoppingPresenter: ShoppingContract.Presenter,
    private val coroutineScope: CoroutineScope
) : ShopBannerContract.Presenter, KoinComponent {

    /**
     * Holds the parsed banners. It stays null while the stored JSON is empty, so preferences are
     * read again on each changeChannel call until data appears.
     */
    private var bannerImgList: MutableList<ShopBannerItemData>? = null
    private var bannerView: ShopBannerContract.View? = null

    /**
     * banner bigData reporter
     */
    private val shoppingBannerBigDataReporter: ShoppingBannerBigDataReporter by inject()

    /**
     * Returns true only when start < now < end, with both bounds strict, and returns false for any
     * time that cannot be parsed. For example, a start one hour ago with an end tomorrow gives
     * true, while an end equal to the current millisecond gives false.
     */
    private fun isValidDate(startTime: String, endTime: String): Boolean {
        var resultFlag = false
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val startdate = sdf.parse(startTime)
            val enddate = sdf.parse(endTime)
            Logger.logDebug(TAG, "startdate: $startdate enddate: $enddate")
            if (System.currentTimeMillis() > startdate.time) {
                if (System.currentTimeMillis() < enddate.time) {
                    resultFlag = true
                }
            }
        } catch (error: ParseException) {
            Logger.logError(TAG, "resolve json data error!")
        }
        return resultFlag
    }

    /**
     * presenter changeChannel
     */
    override fun changeChannel(storeId: String?): Job = coroutineScope.launch(Dispatchers.Main) {
        Logger.logDebug(TAG, "storeId: $storeId")
        // Hides the old banner first, so an empty storeId leaves no banner from the previous store
        // on screen.
        bannerView?.hideBanner()
        if (TextUtils.isEmpty(storeId)) {
            Logger.logInfo(TAG, "storeId is empty")
            return@launch
        }
        if (null == bannerImgList) {
            // Parsing runs on Dispatchers.Default and is awaited, so the rest of this coroutine
            // goes on running on Main with the result.
            bannerImgList = coroutineScope.async(Dispatchers.Default) {
                val bannerDataStr = PreferenceUtil.readString(SHOPPING_MARKETING_BANNER_DATA, "")
                Logger.logDebug(TAG, "bannerdataStr: $bannerDataStr")
                var currentBannerImgList: MutableList<ShopBannerItemData>? = null
                if (!TextUtils.isEmpty(bannerDataStr)) {
                    currentBannerImgList =
                        JsonUtils.fromJsonArray(bannerDataStr, ShopBannerItemData::class.java)
                }
                currentBannerImgList
            }.await()
        }
        val currentFilterDataList = bannerImgList?.filter { TextUtils.equals(storeId, it.content) }
        val needShowDataList = currentFilterDataList?.filter {
            isValidDate(it.applyTime, it.expiredTime)
        }
        // This may pass null (nothing cached) or an empty list. onShowSuccessResult is called only
        // when at least one banner passes both filters.
        bannerView?.showBanner(needShowDataList)
        if (!needShowDataList.isNullOrEmpty()) {
            shoppingPresenter.onShowSuccessResult()
        }
    }

    /**
     * presenter isResultViewShow
     */
    override fun isResultViewShow(): Boolean = shoppingPresenter.isResultViewShow()

    /**
     * presenter onClickBanner
     */
    override fun onClickBanner(bannerItemData: ShopBannerItemData, position: Int) {
        val context = BaseAppUtil.getAppContext()
        val packageName: String? =
            PackageManagerUtil.findAvailablePackage(context, bannerItemData.packageName)
        Logger.logDebug(TAG, "jump packageName:$packageName")
        // The view is told about the click only when the jump logic calls onJump with the link
        // type it chose.
        val jumpListener: JumpListener = object : JumpListener {
            override fun onJump(linkType: String) {
                Logger.logInfo(TAG, "onClickBanner onJump type: $linkType")
                bannerView?.onBannerClick(bannerItemData, position, linkType)
            }
        }
        val jumpStrategyBean: JumpStrategyBean = JumpStrategyBean.Builder()
            .setUrl(bannerItemData.h5Link)
            .setDeepLinkUrl(bannerItemData.deepLink)
            .setHagAbilityId(bannerItemData.abilityId)
            .setPackageName(packageName)
            .setResourceType("2")
            .setJumpListener(jumpListener)
            .build()
        shoppingPresenter.clickItem(jumpStrategyBean)
        shoppingBannerBigDataReporter.reportClickBanner(
            BaseAppUtil.getAppContext(),
            bannerItemData
        )
    }

    /**
     * presenter setView
     */
    override fun setView(view: ShopBannerContract.View) {
        Logger.logInfo(TAG, "init")
        bannerView = view
    }

    companion object {
        private const val SHOPPING_MARKETING_BANNER_DATA = "shopping_marketing_banner_data"
        private const val TAG = "ShoppingBannerPresenter"
    }
}
