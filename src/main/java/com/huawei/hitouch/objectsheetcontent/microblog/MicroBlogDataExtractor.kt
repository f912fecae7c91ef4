/*
 * Converts a hot-search server result into an ordered list of card data. The topic part reads only
 * the first hot topic and yields at most one topic card. The detail part reads the micro blog
 * entries of the first full-search result and yields at most DETAIL_CARDS_NUMBER_LIMIT detail
 * cards. Each part attaches the commercial info of the first promotion entry whose source matches
 * and whose needReceipt is true. A missing required field drops that card instead of failing.
 */
package com.huawei.hitouch.objectsheetcontent.microblog

import com.huawei.base.log.Logger
import com.huawei.hitouch.objectsheetcontent.microblog.bean.MicroBlogBaseData
import com.huawei.hitouch.objectsheetcontent.microblog.bean.MicroBlogDetailData
import com.huawei.hitouch.objectsheetcontent.microblog.bean.MicroBlogTopicData

import hotsearch.model.HotTopics
import hotsearch.model.MicroBlogInfo
import hotsearch.model.MicroBlogPromotionInfo
import hotsearch.model.MicroBlogServerResult
import hotsearch.model.PromotionInfo

/**
 * Extract and compose the data from server.
 */
class MicroBlogDataExtractor {

    companion object {
        private const val TAG = "MicroBlogDataExtractor"
        /**
         * Caps how many detail cards one result can produce. Entries past the cap are skipped
         * without an error.
         */
        internal const val DETAIL_CARDS_NUMBER_LIMIT = 3
    }

    /**
     * This function will extract the data of Micro blog topic from hotSearch list
     */
    private fun extractTopicInfo(
        topic: HotTopics,
        promotionInfo: MicroBlogPromotionInfo?
    ): List<MicroBlogBaseData> {
        val dataList = mutableListOf<MicroBlogBaseData>()
        // Every field read below is required. A single null yields an empty list, so no topic card
        // is shown.
        val topicTitle = topic.title ?: return emptyList()
        val topicContent = topic.content ?: return emptyList()
        val topicRead = topic.readCount ?: return emptyList()
        val topicComment = topic.commentCount ?: return emptyList()
        val images = topic.image ?: return emptyList()
        val imageUrl = topic.detailUrl ?: return emptyList()
        var commercialInfo: PromotionInfo? = null
        promotionInfo?.let {
            commercialInfo = it.commercialInfo
        }
        dataList.add(MicroBlogTopicData(topicTitle, "tbd", topicContent, topicRead,
            topicComment, images, imageUrl, commercialInfo))
        return dataList
    }

    private fun extractDetailInfo(detailList: List<MicroBlogInfo?>?,
                                  promotionInfo: MicroBlogPromotionInfo?): List<MicroBlogBaseData> {
        val dataList = mutableListOf<MicroBlogBaseData>()
        detailList?.forEach {
            // return@forEach skips only the current element, so the loop still visits the rest.
            // For example, with 5 valid entries, entries 4 and 5 are skipped.
            if (dataList.size >= DETAIL_CARDS_NUMBER_LIMIT) {
                return@forEach
            }
            // Plain let rather than ?.let, so a null or invalid entry arrives here as null and is
            // dropped at the commentCount line.
            it?.takeIf { item -> item.isValid() }.let { item ->
                val commentCount = item?.commentCount ?: return@forEach
                val images = item.image
                val userName = item.user?.userName ?: return@forEach
                // An entry without a content type defaults to TEXT. The image list may be null and
                // is passed on unchanged.
                val contentType = item.contentType ?: "TEXT"
                val content = item.content ?: return@forEach

                val commercialInfo = promotionInfo?.commercialInfo
                Logger.logInfo(TAG, "item is valid, add to result")

                // A missing detail URL drops the entry, so it does not count toward the limit.
                dataList.add(MicroBlogDetailData(content, images, userName, contentType, item.detailUrl ?: return@forEach,
                        commercialInfo))
            }
        }

        Logger.logInfo(TAG, "list size is: ${dataList.size}")
        return dataList
    }

    private fun getTopicCardsData(serverResult: MicroBlogServerResult): List<MicroBlogBaseData> {
        val result = serverResult.result ?: return emptyList()
        val topicData = result.hotTopics ?: return emptyList()
        val promotionInfoList = result.promotionQueryResults
        // Only the first hot topic is checked. If it is null or invalid, no topic card is made,
        // even when later topics are valid.
        return topicData.firstOrNull()?.takeIf { it.isValid() }?.let {
            Logger.logInfo(TAG, "topic search result is valid")

            val hotTopicPromotionInfoList = promotionInfoList?.filter {
                    // The equality is true only for a non-null entry, which lets needReceipt be
                    // read without a null check.
                    promotionInfo -> promotionInfo?.source == "hotTopic" && promotionInfo.needReceipt == true
            }

            extractTopicInfo(it, hotTopicPromotionInfoList?.firstOrNull())
        } ?: emptyList()
    }

    private fun getDetailCardData(serverResult: MicroBlogServerResult): List<MicroBlogBaseData> {
        val result = serverResult.result ?: return emptyList()
        val detailData = result.fullSearchResults ?: return emptyList()

        Logger.logInfo(TAG, "detail card result is valid")

        val promotionInfoList = result.promotionQueryResults

        return detailData.takeIf { it.isNotEmpty() }?.let {
            val detailPromotionInfoList = promotionInfoList?.filter {
                    promotionInfo -> promotionInfo?.source == "fullSearch" && promotionInfo.needReceipt == true
            }
            // Only the first full-search result is read. If it is null, the detail list is null
            // and no detail cards are made.
            extractDetailInfo(it.first()?.microBlogInfos, detailPromotionInfoList?.firstOrNull())
        } ?: emptyList()
    }

    /**
     * Get display data list from server.
     * Extract from list, topic data should always be ranked first.
     *
     * @param rawData micro blog data from server
     * @return micro blog list
     */
    fun getDisplayedDataListWithOrder(rawData: MicroBlogServerResult): List<MicroBlogBaseData> {
        // Topic card first, then detail cards, so the list holds at most 1 + 3 = 4 items. Either
        // part may be empty.
        return getTopicCardsData(rawData) + getDetailCardData(rawData)
    }
}
