package com.huawei.hitouch.objectsheetcontent.reporter

/**
 * BigData Report for Object Sheet
 */
interface ObjectBigDataReporter {
    fun reportNoticeNewCardShow()

    /**
     * reportData carries the category, name, source and loading time of one recognition result.
     */
    fun reportIdentifyingReturnedResults(reportData: ObjectReportData, isPscoValid: Boolean)

    /**
     * @param duration how much time users spent on the page
     */
    fun reportLeavePanel(duration: Long)

    /**
     * @param isScrollUp whether the page is scrolling upwards. True for up, false for down.
     * @param isScrollValid whether the scroll is valid.
     */
    fun reportPanelScroll(isScrollUp: Boolean, isScrollValid: Boolean)

    /**
     * String labels for the two scroll directions; reportPanelScroll itself takes a Boolean.
     */
    companion object {
        const val DIRECTION_UP = "up"
        const val DIRECTION_DOWN = "down"
    }
}
