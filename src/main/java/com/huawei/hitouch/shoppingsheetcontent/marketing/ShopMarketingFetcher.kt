/*
 * Turns a HAG response into a list of shopping banner items and stores it as JSON in preferences
 * under SHOPPING_MARKETING_BANNER_DATA. setData is the entry point: it deletes the stored key and
 * empties bannerItemDataList, then recordMarketingResult walks the first page's first column. For
 * each content, isValidContent decides whether to keep it and appends the item built by
 * resolveDeepLink to the shared list. The list is instance state, so the clear in setData must run
 * before each parse, or items from earlier responses would be written again.
 */
package com.huawei.hitouch.shoppingsheetcontent.marketing

import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.base.util.JsonUtils
import com.huawei.scanner.common.hagrequest.Content
import com.huawei.scanner.common.hagrequest.HagResponseBean
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.shopcommonmodule.bean.ShopBannerItemData
import org.koin.core.component.KoinComponent

/**
 *
 * HAG营销内容解析
 */
class ShopMarketingFetcher : KoinComponent {

    companion object {
        private const val TAG = "MarketingFetcher"
        internal const val SHOPPING_MARKETING_BANNER_DATA = "shopping_marketing_banner_data"
        private val SHOPPING_LABEL_TYPE = listOf("SHOPPING_TOUCH", "SHOPPING")
        private const val SHOPPING_BANNER_COLUMN_TYPE = "CAROUSEL"
        private const val PPS_COMMERCIAL_TYPE = "PPS"
    }

    /**
     * Filled only as a side effect of isValidContent and read when serialising; setData empties
     * it.
     */
    private val bannerItemDataList = ArrayList<ShopBannerItemData>()

    /**
     * HAG返回数据校验
     *
     * commercialType为PPS的内容直接有效；
     * 否则校验字段：labelInfo的type为SHOPPING_TOUCH或SHOPPING,
     * image的图片地址不为空和clickAction的deeplink或h5Url跳转地址不为空
     *
     * @param content 待校验的内容
     * @return 该Content是否有效
     */
    private fun isValidContent(content: Content): Boolean {
        val hasContent: Boolean
        // The null-safe equals sends a null commercialType on to the label check; PPS items are
        // added without any image or link check.
        if (content.commercialType.equals(PPS_COMMERCIAL_TYPE)) {
            Logger.logDebug(TAG, "hagAdContent = " + content.hagAdContent)
            bannerItemDataList.add(resolveDeepLink(content))
            return true
        }
        val type = content.labelInfo?.type
        // A null label type is not in the list, so it is rejected too.
        if (type !in SHOPPING_LABEL_TYPE) {
            Logger.logInfo(TAG, "label $type is not shopping")
            return false
        }
        // 没有图片链接不展示营销数据
        if (content.image?.url.isNullOrEmpty() ||
            content.clickAction?.action?.deeplink.isNullOrEmpty() &&
            content.clickAction?.action?.h5Url.isNullOrEmpty()
        ) {
            return false
        }
        bannerItemDataList.add(resolveDeepLink(content))
        hasContent = true
        return hasContent
    }

    /**
     * 记录营销解析后的数据到Preference
     *
     * 依次解析：pages->columns->contents，并校验数据
     * 最后将数据更新到bannerItemDataList
     */
    private fun recordMarketingResult(bean: HagResponseBean) {

        val pages = bean.pages
        if (pages.isNullOrEmpty()) {
            return
        }

        // Only the first page and its first column are examined; later ones are ignored.
        val page = bean.pages?.get(0)
        val columns = page?.columns
        if (columns.isNullOrEmpty()) {
            return
        }

        val column = page?.columns?.get(0)
        // Any column type other than CAROUSEL returns before writing, so the key removed in
        // setData stays absent.
        if (!TextUtils.equals(column?.type, SHOPPING_BANNER_COLUMN_TYPE)) {
            return
        }

        var hasMarketingData = false
        column?.contents?.forEach {
            if (isValidContent(it)) {
                hasMarketingData = true
            }
        }
        // Reached whether or not any content was valid, so the current list is written in both
        // cases.
        val imgListStr = JsonUtils.toJson2(bannerItemDataList)
        PreferenceUtil.writeString(SHOPPING_MARKETING_BANNER_DATA, imgListStr)

        Logger.logDebug(TAG, "bannerItemDataList: $imgListStr")
        Logger.logInfo(TAG, "marketing has valid content: $hasMarketingData")
    }

    /**
     * 解析deeplink中的数据，与content中的数据一起封装成ShopBannerItemData对象并返回
     *
     * @return ShopBannerItemData
     */
    private fun resolveDeepLink(content: Content): ShopBannerItemData {
        // The deeplink field holds JSON parsed into HagDeepLink; when parsing gives null, the URL
        // and package fall back to empty strings, like every other missing field, while
        // needReceipt falls back to false.
        val deepLinkBean = content.clickAction?.action?.deeplink ?: ""
        val deepLink = JsonUtils.jsonToBean(deepLinkBean, HagDeepLink::class.java)
        val shoppingDeepLinkData = ShopBannerItemData(
            content.applyTime ?: "",
            content.expiredTime ?: "",
            content.image?.url ?: "",
            content.position ?: "",
            content.clickAction?.action?.h5Url ?: "",
            deepLink?.deepLinkUrl ?: "",
            deepLink?.packageName ?: "",
            content.contentId ?: "",
            content.activityId ?: "",
            content.actionId ?: "",
            content.abilityId ?: "",
            content.bannerDesc ?: "",
            content.needReceipt ?: false,
            content.exposureMonitorLink ?: "",
            content.bannerName ?: "",
            content.clickMonitorLink ?: "",
            content.promotionTraceId ?: "",
            content.commercialType ?: "",
            content.hagAdContent ?: ""
        )
        return shoppingDeepLinkData
    }

    fun setData(hagData: HagResponseBean) {
        Logger.logInfo(TAG, "refresh marketing start!")
        // Removing the stored data first means any early return in recordMarketingResult leaves
        // nothing from the previous response.
        PreferenceUtil.removeKey(SHOPPING_MARKETING_BANNER_DATA)
        bannerItemDataList.clear()

        recordMarketingResult(hagData)

        Logger.logInfo(TAG, "refresh marketing End!")
    }
}
