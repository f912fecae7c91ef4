package com.huawei.hitouch.textdetectmodule.bean

import hotsearch.model.PromotionInfo

/**
 * @description    About application to get the data structure of the news
 * @param displayContent The content of the display.
 * @param promotionInfo The information of the promotion.
 */
data class HotNewsResultBean(val displayContent: String, val promotionInfo: PromotionInfo?) {

    /**
     * Determine if the data is empty.
     */
    fun isEmpty(): Boolean {
        // Both parts must be blank; blank content that still has a promotion counts as non-empty.
        return displayContent == BLANK_RESULT && promotionInfo == null
    }

    companion object {

        /**
         * The blank result.
         */
        private const val BLANK_RESULT = ""

        /**
         * The create blank result.
         *
         * @return [HotNewsResultBean].
         */
        fun createEmpty(): HotNewsResultBean {
            // The result always satisfies isEmpty().
            return HotNewsResultBean(BLANK_RESULT, null)
        }
    }
}
