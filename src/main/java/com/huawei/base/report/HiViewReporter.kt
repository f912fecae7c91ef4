/*
 * Implements Reporter on the HiView event API, shifting every event id by a base chosen per host
 * package. For example, under the hitouch package event 5 is sent as 991610005, elsewhere as
 * 991620005.
 */
package com.huawei.base.report

import android.content.Context
import com.huawei.android.app.HiEventEx
import com.huawei.android.app.HiViewEx
import com.huawei.base.log.Logger
import org.json.JSONObject

class HiViewReporter : Reporter {

    override fun reportEventId(context: Context, eventId: Int) {
        Logger.logDebug("HiViewReporter", "reportEventId eventId:$eventId")
        // App info is attached here and for JSON events, but not for plain messages.
        val event = HiEventEx(ReporterUtil.getBaseEventId(context) + eventId)
        event.putAppInfo(context)
        HiViewEx.report(event)
    }

    override fun reportEventMsg(context: Context, eventId: Int, eventMsg: String?) {
        Logger.logDebug("HiViewReporter", "reportEventMsg eventId:$eventId")
        // Any exception while building or sending the content event is logged and dropped, so a
        // bad message never reaches the caller.
        try {
            HiViewEx.report(
                HiViewEx.byContent(ReporterUtil.getBaseEventId(context) + eventId, context, eventMsg))
        } catch (e: java.lang.Exception) {
            Logger.logError("HiViewReporter", "HiViewEx invalid jsonString.")
        }
    }

    override fun reportEventJsonObject(context: Context, eventId: Int, eventJson: JSONObject?) {
        Logger.logDebug("HiViewReporter", "reportEventJsonObject eventId:$eventId")
        HiViewEx.report(HiViewEx.byJson(ReporterUtil.getBaseEventId(context) + eventId, eventJson)
            .putAppInfo(context))
    }
}
