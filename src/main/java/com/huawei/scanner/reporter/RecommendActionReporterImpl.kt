/*
 * Implements RecommendActionReporter by writing one log line under TAG per call. No event is sent,
 * and none of the arguments is reported or logged.
 */
package com.huawei.scanner.reporter

import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.action.RecommendActionReporter

/**
 * 数据上报代理类，用于收拢数据上报入口
 *
 */
class RecommendActionReporterImpl : RecommendActionReporter {
    /**
     * Each method logs one of two fixed messages, reportClickActionButton or
     * reportClickActionCalendarButton, and ignores its button, position and source arguments.
     */
    override fun reportClickActionButton(button: String, positionIndex: Int, sourceType: String) {
        Logger.logInfo(TAG, "reportClickActionButton")
    }

    override fun reportAppearActionButton(actionButton: String, positionIndex: Int, source: String) {
        Logger.logInfo(TAG, "reportClickActionButton")
    }

    override fun reportClickSearchBubble(
        button: String,
        positionIndex: Int,
        sourceType: String,
        secondCategory: String
    ) {
        Logger.logInfo(TAG, "reportClickActionButton")
    }

    override fun reportAppearSearchBubble(
        button: String,
        positionIndex: Int,
        secondCategory: String,
        source: String
    ) {
        Logger.logInfo(TAG, "reportClickActionButton")
    }

    /**
     * The calendar variants add a positionNumber, which is also left unused.
     */
    override fun reportClickActionCalendarButton(
        button: String,
        positionIndex: Int,
        sourceType: String,
        positionNumber: Int
    ) {
        Logger.logInfo(TAG, "reportClickActionCalendarButton")
    }

    override fun reportAppearActionCalendarButton(
        actionButton: String,
        positionIndex: Int,
        source: String,
        positionNumber: Int
    ) {
        Logger.logInfo(TAG, "reportClickActionCalendarButton")
    }

    companion object {
        /**
         * Log tag shared by all six callbacks.
         */
        private const val TAG = "RecommendActionReporterImpl"
    }
}
