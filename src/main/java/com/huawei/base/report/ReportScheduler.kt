/*
 * Runs all reporting off the caller's thread on one dedicated HandlerThread, so posted reports
 * execute one at a time in posting order. Each post method reads the current session id from
 * SessionHolder on that thread and, when it is set, adds it under "sessionID" before handing the
 * event to ReporterManager. The manager is injected lazily, so it is first resolved inside a
 * posted task rather than at construction. Messages that do not parse as JSON fall back to
 * plain-text reporting without the session id.
 */
package com.huawei.base.report

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import com.huawei.base.log.Logger
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.error.NoBeanDefFoundException

class ReportScheduler : KoinComponent {
    /**
     * The thread is started in init and the handler bound to its looper, so posting works as soon
     * as the object exists.
     */
    private val handlerThread = HandlerThread("ReportThread")
    private val handler : Handler
    private val managerLazy = inject<ReporterManager>()
    private val manager : ReporterManager
        get() = managerLazy.value

    init {
        handlerThread.start()
        handler = Handler(handlerThread.looper)
    }

    fun post(runnable: Runnable) {
        Logger.logDebug("ReportScheduler", "post runnable")
        handler.post(runnable)
    }
    fun postReportId(context: Context, eventId: Int) {
        Logger.logDebug("ReportScheduler", "post " +
            "report eventId: {$eventId}")
        handler.post {
            // With a session the event becomes a JSON object holding only the session id; without
            // one it is reported as a bare id.
            if (SessionHolder.getSessionId() != null) {
                val json = JSONObject()
                json.put("sessionID", SessionHolder.getSessionId())
                manager.reportEventJsonObject(context, eventId, json)
            } else {
                manager.reportEventId(context, eventId)
            }
        }
    }

    fun postReportMsg(context: Context, eventId: Int, eventMsg: String) {
        Logger.logDebug("ReportScheduler", "post " +
            "report eventId: {$eventId}")
        handler.post {
            try {
                // Throws JSONException for non-JSON text, which sends the raw string through
                // reportEventMsg instead.
                val eventJsonObject = JSONObject(eventMsg)
                if (SessionHolder.getSessionId() != null) {
                    eventJsonObject.put("sessionID", SessionHolder.getSessionId())
                }
                manager.reportEventJsonObject(context, eventId, eventJsonObject)
            } catch (e: JSONException) {
                Logger.logError("ReportScheduler", "JSONException")
                manager.reportEventMsg(context, eventId, eventMsg)
            } catch (e: NoBeanDefFoundException) {
                Logger.logError("ReportScheduler", "Koin: No Bean Found Exception")
            }
        }
    }

    fun postReportJson(context: Context, eventId: Int, jsonObject: JSONObject) {
        Logger.logDebug("ReportScheduler", "post " +
                "report eventId: {$eventId}")
        handler.post {
            var modifiedJson = jsonObject
            if (SessionHolder.getSessionId() != null) {
                try {
                    // The session id goes into a copy, leaving the caller's object unchanged.
                    modifiedJson = JSONObject(jsonObject.toString())
                    modifiedJson.put("sessionID", SessionHolder.getSessionId())
                } catch (e: JSONException) {
                    Logger.logError("ReportScheduler", "JSONException")
                    // On failure whatever modifiedJson holds at that moment is reported without
                    // the session id.
                    manager.reportEventJsonObject(context, eventId, modifiedJson)
                    return@post
                }
            }
            try {
                manager.reportEventJsonObject(context, eventId, modifiedJson)
            } catch (e: JSONException) {
                Logger.logError("ReportScheduler", "JSONException")
                manager.reportEventJsonObject(context, eventId, modifiedJson)
            }
        }
    }
}
