package com.huawei.scanner.basicmodule.util.report

import android.content.Context

/**
 * Event reports with or without their parameters, sent the way AnalyticsHelper sends them.
 */
object ReportUtil {
    @JvmStatic
    fun reportEvent(context: Context?, eventId: Int) = AnalyticsHelper.reportEvent(context, eventId)

    @JvmStatic
    fun reportEventWithParams(context: Context?, eventId: Int, eventParams: String?) =
        AnalyticsHelper.reportEvent(context, eventId, eventParams)
}
