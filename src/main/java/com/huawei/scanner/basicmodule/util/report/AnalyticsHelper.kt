/*
 * Front for analytics events. The two reportEvent overloads that take a context post through a
 * ReportScheduler fetched from Koin on each call, and both report overloads just forward to them.
 * The remaining methods pass values to ReportCache, read the mode name from ModeUtils, or set the
 * source tag in BaseAppUtil.
 */
package com.huawei.scanner.basicmodule.util.report

import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.base.report.ReportScheduler
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.mode.main.intent.ModeUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Big-data events: an event id alone or with its message, queued on the ReportScheduler thread.
 */
object AnalyticsHelper : KoinComponent {
    private const val TAG = "AnalyticsHelper"

    @JvmStatic
    fun reportEvent(context: Context?, eventId: Int) {
        // The log line is written before the null check, so a null context still logs but posts
        // nothing.
        Logger.logDebug(TAG, "report eventId:$eventId")
        context ?: return
        get<ReportScheduler>().postReportId(context, eventId)
    }

    @JvmStatic
    fun reportEvent(context: Context?, eventId: Int, eventMsg: String?) {
        // A null or empty message falls back to the id-only post, so postReportMsg only receives
        // real text.
        if (eventMsg.isNullOrEmpty()) {
            reportEvent(context, eventId)
            return
        }
        Logger.logDebug(TAG, "report eventId:$eventId eventMsg:$eventMsg")
        context ?: return
        get<ReportScheduler>().postReportMsg(context, eventId, eventMsg)
    }

    @JvmStatic
    fun report(context: Context?, eventId: Int) = reportEvent(context, eventId)

    @JvmStatic
    fun report(context: Context?, eventId: Int, eventMsg: String?) = reportEvent(context, eventId, eventMsg)

    /**
     * Keeps a value under its key for an event reported later.
     */
    @JvmStatic
    fun reportEvent(key: String, value: String) = ReportCache.put(key, value)

    @JvmStatic
    fun getCount(key: String): Int = ReportCache.getInt(key)

    @JvmStatic
    fun getCurrentMode(): String = ModeUtils.getCurrentModeName()

    @JvmStatic
    fun reportSource(source: String) = BaseAppUtil.setSourceTag(source)
}
