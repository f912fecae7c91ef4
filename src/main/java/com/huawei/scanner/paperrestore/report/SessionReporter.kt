/*
 * Builds JSON payloads for paper restore session events and sends each under its own numeric event
 * id. Every method that adds a sessionID sends directly through reportEventWithJson. Methods
 * without a session id go through reportEvent, which uses reportCommonWithJson instead. The
 * session id is read from SessionHolder at the moment of each call, so events reflect whatever
 * session is current then.
 */
package com.huawei.scanner.paperrestore.report

import com.huawei.base.report.SessionHolder
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

class SessionReporter {


    fun reportSessionOpen() {
        val sessionId = SessionHolder.getSessionId()
        val objJson = JSONObject()
        // A missing session id is written as the literal string "null" rather than left out. That
        // way the sessionID key is always present; JSONObject.put with a null value would drop the
        // key.
        val newSessionId = if (sessionId == null) "null" else sessionId
        objJson.put("sessionID", newSessionId)
        objJson.put("scanMode", "paper_restore")
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), 420, objJson)
    }

    fun reportModeEnter(mode: String) {
        val sessionId = SessionHolder.getSessionId()
        val objJson = JSONObject()
        val newSessionId = if (sessionId == null) "null" else sessionId
        objJson.put("sessionID", newSessionId)
        objJson.put("mode", mode)
        objJson.put("scanMode", "paper_restore")
        // This event carries mode and scanMode, whereas reportModeExit sends mode without
        // scanMode.
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), 408, objJson)
    }

    fun reportMotion(motion: String) {
        val objJson = JSONObject()
        objJson.put("motion", motion)
        reportEvent(458, objJson)
    }

    fun reportModeExit(mode: String) {
        val sessionId = SessionHolder.getSessionId()
        val objJson = JSONObject()
        val newSessionId = if (sessionId == null) "null" else sessionId
        objJson.put("sessionID", newSessionId)
        objJson.put("mode", mode)
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), 441, objJson)
    }

    fun reportProcessTime(processTime: Long, scanType: Int, picNum: Int) {
        val objJson = JSONObject()
        objJson.put("scanMode", "paper_restore")
        objJson.put("time", processTime.toString())
        // scanType is stored under "num" and the picture total under "num_sum". For example,
        // (1200, 2, 5) yields time "1200", num "2" and num_sum "5".
        objJson.put("num", scanType.toString())
        objJson.put("num_sum", picNum.toString())
        reportEvent(417, objJson)
    }

    fun reportAngleChange(angle: Int, mode: String) {
        val sessionId = SessionHolder.getSessionId()
        val objJson = JSONObject()
        val newSessionId = if (sessionId == null) "null" else sessionId
        objJson.put("sessionID", newSessionId)
        // The angle is stringified like the other numbers. For example, 90 becomes "90".
        objJson.put("angle", angle.toString())
        objJson.put("mode", mode)
        objJson.put("scanMode", "paper_restore")
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), 410, objJson)
    }

    /**
     * Shared sender for the events that carry no session id.
     */
    private fun reportEvent(eventId: Int, objJson: JSONObject) {
        BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(), eventId, objJson)
    }

    fun reportSumCount(picNum: Int) {
        val objJson = JSONObject()
        objJson.put("scanMode", "paper_restore")
        objJson.put("num_sum", picNum.toString())
        reportEvent(463, objJson)
    }

    fun reportLoadingTime(picNum: Int, loadingTime: Long) {
        val objJson = JSONObject()
        objJson.put("num", picNum.toString())
        // loadingTime is put as a Long, so it becomes a JSON number, while the count next to it is
        // a string.
        objJson.put("loadingTime", loadingTime)
        reportEvent(462, objJson)
    }

    fun reportResult(processTime: Long, result: Boolean, type: String, mode: String) {
        val objJson = JSONObject()
        objJson.put("time", processTime.toString())
        // The boolean becomes "true" or "false".
        objJson.put("result", result.toString())
        objJson.put("type", type)
        val sessionId = SessionHolder.getSessionId()
        val newSessionId = if (sessionId == null) "null" else sessionId
        objJson.put("sessionID", newSessionId)
        objJson.put("mode", mode)
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), 439, objJson)
    }

    fun reportNumberOperation(type: String, mode: String, picNum: Int) {
        val sessionId = SessionHolder.getSessionId()
        val objJson = JSONObject()
        val newSessionId = if (sessionId == null) "null" else sessionId
        objJson.put("sessionID", newSessionId)
        objJson.put("type", type)
        objJson.put("mode", mode)
        // The count is sent as a string alongside the session, type and mode.
        objJson.put("num", picNum.toString())
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), 444, objJson)
    }

    fun reportEditOperation(operation: String) {
        val sessionId = SessionHolder.getSessionId()
        val objJson = JSONObject()
        val newSessionId = if (sessionId == null) "null" else sessionId
        objJson.put("sessionID", newSessionId)
        objJson.put("operation", operation)
        // Edit and delete operations share event id 421; the process field ("edit" or "delete") is
        // what tells them apart.
        objJson.put("process", "edit")
        objJson.put("scanMode", "paper_restore")
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), 421, objJson)
    }

    /**
     * Operations on the delete confirmation, tagged with process "delete" and the paper_restore
     * scan mode.
     */
    fun reportDeleteOperation(operation: String) {
        val sessionId = SessionHolder.getSessionId()
        val objJson = JSONObject()
        // This uses the elvis operator for the same "null" fallback as the other session-tagged
        // methods.
        objJson.put("sessionID", sessionId ?: "null")
        objJson.put("operation", operation)
        objJson.put("process", "delete")
        objJson.put("scanMode", "paper_restore")
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), 421, objJson)
    }
}
