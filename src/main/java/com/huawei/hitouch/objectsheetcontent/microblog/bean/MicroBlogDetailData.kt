/*
 * Holds one microblog post's text, optional image list, source and content type. It passes its own
 * TAG up as the base dataType, together with the jump URL and promotion info.
 */
package com.huawei.hitouch.objectsheetcontent.microblog.bean

import hotsearch.model.DetailUrl
import hotsearch.model.Image2
import hotsearch.model.PromotionInfo

/**
 * Encapsulates Weibo details data.
 */
class MicroBlogDetailData(val content: String, val displayImagesUrl: List<Image2>?,
                          val source: String, val contentType: String,
                          jumpUrl: DetailUrl, promotionInfo: PromotionInfo?)
    : MicroBlogBaseData(TAG, jumpUrl, promotionInfo) {

    companion object {
        const val TAG = "MicroBlogDetailData"

        private const val EMPTY_STRING = ""

        const val CONTENT_TYPE_TEXT = "TEXT"

        /**
         * DetailCardCreator only checks contentType against VIDEO, so any other value, TEXT or
         * empty included, is laid out by image count alone.
         */
        const val CONTENT_TYPE_VIDEO = "VIDEO"

        /**
         * Create an empty MicroBogDetailData.
         *
         * @return the empty MicroBlogDetailData
         */
        fun createEmpty(): MicroBlogDetailData {
            return MicroBlogDetailData(EMPTY_STRING, null, EMPTY_STRING,
                    EMPTY_STRING, DetailUrl.createEmpty(), PromotionInfo.empty())
        }
    }
}
