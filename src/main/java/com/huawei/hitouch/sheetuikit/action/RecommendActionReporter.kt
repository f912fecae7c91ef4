package com.huawei.hitouch.sheetuikit.action

/**
 * Every event carries the main tab name, the sub-tab index and the action type; calendar events
 * add a source and bubble events add text.
 */
interface RecommendActionReporter {
    fun reportAppearActionButton(mainTab: String, subTab: Int, type: String)

    fun reportClickActionButton(mainTab: String, subTab: Int, type: String)

    fun reportAppearActionCalendarButton(mainTab: String, subTab: Int, type: String, source: Int)

    fun reportClickActionCalendarButton(mainTab: String, subTab: Int, type: String, source: Int)

    fun reportAppearSearchBubble(mainTab: String, subTab: Int, type: String, text: String)

    fun reportClickSearchBubble(mainTab: String, subTab: Int, type: String, text: String)
}
