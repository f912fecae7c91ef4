/*
 * Turns a microblog server reply into a hot-news bean. The first slot value of the first
 * full-search result becomes the text, paired with commercial info from the first matching
 * promotion. Any invalid or blank reply yields the empty bean.
 */
package com.huawei.hitouch.textdetectmodule.converter

import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.bean.HotNewsResultBean
import hotsearch.model.MicroBlogDetail
import hotsearch.model.MicroBlogPromotionInfo
import hotsearch.model.MicroBlogServerResult

class HotNewsResultConverter {
    fun convertToHotNewsResult(serverResult: MicroBlogServerResult): HotNewsResultBean {
        Logger.logInfo(TAG, "hotNews: enter convertToHotNewsResult")

        // Replies failing hasValidResults go straight to the empty bean, so none of the nested
        // lists are read.
        if (!serverResult.hasValidResults(TAG)) {
            return HotNewsResultBean.createEmpty()
        }

        val fullResult = serverResult.result
        val fullSearchResults = fullResult?.fullSearchResults
        if (!fullSearchResults.isNullOrEmpty()) {
            // Only the first result and, below, its first slot filling are used; later entries are
            // ignored even if the first slot is blank.
            val fullSearchResult = fullSearchResults.first()
            val baseSlotList = fullSearchResult?.slotsFillings
            if (!baseSlotList.isNullOrEmpty()) {
                val slotValue = baseSlotList.first()?.slotValue
                val microBlogPromotionInfo = getPromotionInfo(fullResult)
                // A null or whitespace-only slot value falls through to the warning and empty
                // bean, even when a promotion was found.
                if (slotValue != null && slotValue.isNotBlank()) {
                    return HotNewsResultBean(
                        slotValue,
                        microBlogPromotionInfo?.commercialInfo
                    )
                }
            }
        }
        Logger.logWarn(TAG, "convert fail!!")
        return HotNewsResultBean.createEmpty()
    }

    // Picks the first "fullSearch" promotion that needs a receipt, if any.
    private fun getPromotionInfo(microBlogDetail: MicroBlogDetail?): MicroBlogPromotionInfo? {
        val detail =  microBlogDetail?.promotionQueryResults
        val microBlogPromotionInfos = detail?.filter {
            it?.source == "fullSearch" && it.needReceipt == true
        }
        val microBlogPromotionInfo = if(microBlogPromotionInfos.isNullOrEmpty()) null else microBlogPromotionInfos.first()
        return if (microBlogPromotionInfo?.needReceipt == true) microBlogPromotionInfo else null
    }

    companion object {
        private const val TAG = "MicroBlogServerResultConverter"
    }
}
