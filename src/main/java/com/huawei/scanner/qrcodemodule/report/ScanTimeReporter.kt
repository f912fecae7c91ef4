/*
 * Sends scan events through BasicReporter. reportStart stores a start time in a companion field
 * that every instance shares, then sends event 4021. reportElapsed later sends event 4022 with the
 * milliseconds passed since that time.
 */
package com.huawei.scanner.qrcodemodule.report

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

class ScanTimeReporter {

    private fun elapsedSinceMark(): Long {
        val now = System.currentTimeMillis()
        val mark = lastModeTimestamp
        // Before any reportStart the stored time is 0, so the elapsed value is 0 rather than the
        // raw clock.
        return if (mark > 0) now - mark else 0L
    }

    fun reportElapsed(mode: String) {
        BasicReporter.reportCommonWithJson(
            BaseAppUtil.getContext(),
            4022,
            JSONObject().apply {
                put("time", elapsedSinceMark().toString())
                put("mode", mode)
            }
        )
    }

    fun reportStart(mode: String) {
        lastModeTimestamp = System.currentTimeMillis()
        BasicReporter.reportCommonWithJson(
            BaseAppUtil.getContext(),
            4021,
            JSONObject().apply { put("mode", mode) }
        )
    }

    companion object {
        // Start time of the current scan, shared by all reporters
        private var lastModeTimestamp: Long = 0L
    }
}
