package com.huawei.hitouch.objectsheetcontent.reporter

/**
 * Reporter of MicroBlog Card
 */
interface MicroBlogCardDataReporter {
    /**
     * Report that Card is shown.
     *
     * @param cardType the type of card shown
     */
    fun reportCardShow(cardType: String)

    /**
     * Report that Card is clicked.
     *
     * @param cardType the type of card clicked
     */
    fun reportCardClick(cardType: String)

    /**
     * Report that MicroBlog is scrolled
     */
    fun reportMultiImageCardScroll()
}
