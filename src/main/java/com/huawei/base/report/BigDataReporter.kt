/*
 * Implements Reporter by forwarding each event to static calls on b, logging the event id first.
 */
package com.huawei.base.report

import android.content.Context
import bd.ipc.b
import com.huawei.base.log.Logger
import org.json.JSONObject

class BigDataReporter : Reporter {
    override fun reportEventMsg(context: Context, eventId: Int, eventMsg: String?) {
        Logger.logDebug("BigDataReporter", "reportEventMsg eventId:$eventId")
        // The priority is 20 when the host package is the hitouch one and 15 otherwise.
        b.d(context, eventId, eventMsg, ReporterUtil.getPriority(context))
    }

    override fun reportEventJsonObject(context: Context, eventId: Int, eventJson: JSONObject?) {
        Logger.logDebug("BigDataReporter", "reportEventJsonObject eventId:$eventId")
        b.h(context, eventId, eventJson)
    }

    override fun reportEventId(context: Context, eventId: Int) {
        Logger.logDebug("BigDataReporter", "reportEventId eventId:$eventId")
        b.b(context, eventId)
    }
}
