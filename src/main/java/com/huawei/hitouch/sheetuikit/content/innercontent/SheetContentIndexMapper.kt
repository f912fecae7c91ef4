package com.huawei.hitouch.sheetuikit.content.innercontent

/**
 * Maps between content ids and indexes. getContentIdByIndex takes an index even though its
 * parameter is named tabId.
 */
interface SheetContentIndexMapper {

    /**
     * Get index by content id.
     *
     * @param contentId Content id
     * @return content index
     */
    fun getIndexByContentId(contentId: Int): Int

    /**
     * Get content id by tab id.
     *
     * @param tabId tab id
     * @return content id
     */
    fun getContentIdByIndex(tabId: Int): Int

    companion object {
        /**
         * Content id of full screen translate
         */
        const val FULL_SCREEN_TRANSLATE_ID = 11
    }
}
