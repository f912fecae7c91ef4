/*
 * Measures scan durations and reports them. markStart records a timestamp, and reportElapsed sends
 * the time since then as event 452 and adds it to the running total that getTotalTime returns. The
 * mode name lives in the companion object, so one setModeName call applies to every tracker's
 * reportPoint.
 */
package com.huawei.scanner.cropmodule.report

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject
import org.koin.core.component.KoinComponent

class ScanTimeTracker : KoinComponent {
    private var startTime = 0L

    private var _totalTime: Long = 0

    private fun report(eventId: Int, params: JSONObject?) {
        if (params == null) {
            BasicReporter.reportEvent(BaseAppUtil.getAppContext(), eventId)
        } else {
            BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), eventId, params)
        }
    }

    fun markStart() {
        startTime = System.currentTimeMillis()
    }

    fun reportPoint(pointIndex: String) {
        val params = JSONObject()
        params.put("point", pointIndex)
        params.put("scanMode", modeName)
        report(411, params)
    }

    fun reportElapsed() {
        // startTime is not reset here, so two calls after one markStart both measure from the same
        // mark, and the overlap is counted twice in the total.
        val result = System.currentTimeMillis() - startTime
        _totalTime += result
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), 452,
            JSONObject().apply {
                put("time", result)
            })
    }

    fun getTotalTime(): Long {
        return this._totalTime
    }

    companion object {
        private var modeName: String = ""

        fun setModeName(name: String) {
            modeName = name
        }
    }
}
