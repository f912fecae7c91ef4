package com.huawei.scanner.tracking

import android.content.Context
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject
import org.koin.core.component.KoinComponent

/**
 * Tracking of the first-level category
 *
 */
class CategoryTracker : KoinComponent {
    /**
     * Report the first-level category event
     *
     * @param baseContext context used for reporting
     * @param time time value to report
     */
    fun trackCategory(baseContext: Context, time: String) {
        // Only the time varies between calls; the category value is a fixed string literal.
        val json = JSONObject()
        json.put("category", "\u4e00\u7ea7\u5206\u7c7b")
        json.put("time", time)
        // 3100: event id of the first-level category
        BasicReporter.reportEventWithJson(baseContext, 3100, json)
    }
}
