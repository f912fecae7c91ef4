/*
 * Sends analytics events for a double-check prompt. One event fires when the prompt is shown. One
 * shared click event carries a "tab" value that marks the click as a shopping choice or a normal
 * one. Every payload includes the package name from the injected content sensor client.
 */
package com.huawei.hitouch.shoppingsheetcontent.reporter

import com.huawei.hitouch.contentsensor.ContentSensorClient
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal class ShoppingDoubleCheckReporterImpl : ShoppingDoubleCheckReporter, KoinComponent {
    /**
     * Koin resolves this lazily on the first report, so a missing binding fails at that first call
     * rather than when the class is built.
     */
    private val contentSensorClient: ContentSensorClient by inject()

    override fun reportShowDoubleCheck() {
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), REPORT_ID_SHOW,
                JSONObject().put("package", contentSensorClient.getTriggerPackageName()))
    }

    override fun reportClickShopping() {
        // This shares event ID 578 with reportClickObject; only the tab value, "shopping" or
        // "normal", tells the two clicks apart.
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), REPORT_ID_CLICK,
                JSONObject().put("package", contentSensorClient.getTriggerPackageName())
                        .put("tab", REPORT_ID_CLICK_SHOPPING))
    }

    override fun reportClickObject() {
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), REPORT_ID_CLICK,
                JSONObject().put("package", contentSensorClient.getTriggerPackageName())
                        .put("tab", REPORT_ID_CLICK_NORMAL))
    }

    companion object {
        private const val REPORT_ID_SHOW = 577

        private const val REPORT_ID_CLICK = 578

        private const val REPORT_ID_CLICK_SHOPPING = "shopping"

        private const val REPORT_ID_CLICK_NORMAL = "normal"
    }
}
