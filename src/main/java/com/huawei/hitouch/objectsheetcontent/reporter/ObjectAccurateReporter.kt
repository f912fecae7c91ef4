/*
 * Reports user feedback on the accuracy of an object recognition card as one JSON event.
 */
package com.huawei.hitouch.objectsheetcontent.reporter

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.photoreporter.AccurateFeedBackReporter
import org.json.JSONObject

class ObjectAccurateReporter : AccurateFeedBackReporter() {
    /**
     * Marks the card as operated, then sends yes or no with the current name, category and source.
     * Set those fields first: a null name or source becomes an empty string, but a null category
     * is sent as the text "null".
     */
    fun reportCardSubmit(isPositive: Boolean) {
        isCardOperated = true
        val feedback = if (isPositive) "yes" else "no"
        val reportJsonObject = JSONObject().apply {
            put("feedback", feedback)
            put("category", category.toString())
            put("name", name ?: "")
            put("source", source?: "")
        }
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), OBJECT_SUBMIT, reportJsonObject)
    }

    var name: String? = null
    var category: Int? = null
    var source: String? = null

    companion object {
        const val OBJECT_SUBMIT = 3037
    }
}
