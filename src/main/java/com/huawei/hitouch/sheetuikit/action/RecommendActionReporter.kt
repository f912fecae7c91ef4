/*
 * Reporting calls for when action buttons, calendar buttons and search bubbles appear and are
 * clicked, each giving the button or tab, a position and a source.
 */
package com.huawei.hitouch.sheetuikit.action

interface RecommendActionReporter {
    fun reportAppearActionButton(actionButton: String, positionIndex: Int, source: String)

    fun reportClickActionButton(button: String, positionIndex: Int, sourceType: String)

    /**
     * The calendar variants take the source as an Int, while the other calls take it as a String.
     */
    fun reportAppearActionCalendarButton(mainTab: String, subTab: Int, type: String, source: Int)

    fun reportClickActionCalendarButton(mainTab: String, subTab: Int, type: String, source: Int)

    fun reportAppearSearchBubble(button: String, positionIndex: Int, secondCategory: String, source: String)

    fun reportClickSearchBubble(button: String, positionIndex: Int, sourceType: String, secondCategory: String)
}
