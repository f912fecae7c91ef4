/*
 * Sends style-translation analytics events through BasicReporter using the application context, so
 * callers pass no context. Only the provider-style event carries a JSON payload, which has
 * "provider" and "style" keys.
 */
package app.translate.report

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

/**
 * 风格翻译上报
 *
 */
class StyleReporter {
    fun reportProviderStyle(provider: String, style: String) {
        val context = BaseAppUtil.getAppContext()
        val jsonObject = JSONObject()
        jsonObject.put("provider", provider)
        jsonObject.put("style", style)
        BasicReporter.reportEventWithJson(context, 555, jsonObject)
    }

    fun reportPrimaryEvent() {
        BasicReporter.reportEvent(BaseAppUtil.getAppContext(), 554)
    }

    fun reportSecondaryEvent() {
        BasicReporter.reportEvent(BaseAppUtil.getAppContext(), 3301)
    }
}
