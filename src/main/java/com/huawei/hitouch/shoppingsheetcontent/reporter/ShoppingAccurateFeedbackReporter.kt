/*
 * Sends card feedback as event 3040 through BasicReporter, with a "yes"/"no" feedback value and
 * the provider held on this instance. It also sets the inherited isCardOperated flag.
 */
package com.huawei.hitouch.shoppingsheetcontent.reporter

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.photoreporter.AccurateFeedBackReporter
import org.json.JSONObject

class ShoppingAccurateFeedbackReporter : AccurateFeedBackReporter() {
    var provider: String? = null

    fun reportCardSubmit(isAccurate: Boolean) {
        // The flag is inherited from AccurateFeedBackReporter and is set before the event is
        // built, so it is true even if reporting then fails.
        isCardOperated = true
        val feedback = if (isAccurate) "yes" else "no"
        val appContext = BaseAppUtil.getAppContext()
        val jsonObject = JSONObject()
        jsonObject.put("feedback", feedback)
        // An unset provider is sent as an empty string rather than left out of the JSON.
        val reportProvider = this.provider ?: ""
        jsonObject.put("provider", reportProvider)
        BasicReporter.reportEventWithJson(appContext, SHOPPING_SUBMIT, jsonObject)
    }

    companion object {
        const val SHOPPING_SUBMIT = 3040
    }
}
