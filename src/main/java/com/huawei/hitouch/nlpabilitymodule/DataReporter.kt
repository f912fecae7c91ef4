/*
 * Reports whether binding to the NLP ability succeeded, as one JSON event sent through the basic
 * reporter with the application context.
 */
package com.huawei.hitouch.nlpabilitymodule

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject
import org.koin.core.component.KoinComponent

class DataReporter : KoinComponent {
    companion object {
        private const val BIND_NLP_RESULT = 0x239
        private const val BIND_SUCCESS = "0"
        private const val BIND_FAIL = "1"
    }

    fun reportBindState(isSuccess: Boolean) {
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(),
                BIND_NLP_RESULT, JSONObject().apply {
            // The outcome is sent as the string "0" for success or "1" for failure, not as a JSON
            // boolean.
            put("isBindingSuccess", if (isSuccess) BIND_SUCCESS else BIND_FAIL)
        })
    }
}
