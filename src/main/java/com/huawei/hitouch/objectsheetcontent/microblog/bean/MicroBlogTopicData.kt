/*
 * Holds one microblog topic's title, priority, introduction, view and comment counts and optional
 * images. It tags itself with TAG as its base dataType, so it can be told apart from detail data.
 */
package com.huawei.hitouch.objectsheetcontent.microblog.bean

import hotsearch.model.DetailUrl
import hotsearch.model.Image2
import hotsearch.model.PromotionInfo

/**
 * Encapsulates Weibo topic data.
 */
class MicroBlogTopicData(val title: String, val priority: String, val introduction: String,
                         val viewCount: Int, val commentCount: Int,
                         val displayImageUrl: List<Image2>?,
                         jumpUrl: DetailUrl, promotionInfo: PromotionInfo?)
    : MicroBlogBaseData(TAG, jumpUrl, promotionInfo) {
    companion object {
        const val TAG = "MicroBlogTopicData"

        private const val EMPTY_STRING = ""

        /**
         * Create an empty MicroBogTopicData.
         *
         * @return the empty MicroBlogTopicData
         */
        fun createEmpty(): MicroBlogTopicData {
            // Both counts start at zero and the image list is null, so an empty topic has no
            // pictures to show.
            return MicroBlogTopicData(EMPTY_STRING, EMPTY_STRING, EMPTY_STRING,
                    0, 0, null, DetailUrl.createEmpty(), PromotionInfo.empty())
        }
    }
}
