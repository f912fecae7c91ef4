/*
 * Logs an event and queues its message for asynchronous reporting on the ReportScheduler resolved
 * through Koin.
 */
package com.huawei.base.report

import android.content.Context
import com.huawei.base.log.Logger
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

object BasicReporter : KoinComponent {
    fun report(context: Context, eventId: Int, eventMsg: String) {
        Logger.logDebug("BasicReportUtil", "eventId:$eventId eventMsg:$eventMsg")
        get<ReportScheduler>().postReportMsg(context, eventId, eventMsg)
    }
}
