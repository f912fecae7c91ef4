/*
 * Builds and sends the shopping-assistant analytics events: a click, the request result, the
 * waiting time and the shown result. Each event becomes a JSONObject sent through
 * BasicReporter.reportEventWithJson with a numeric event id, and every event carries the current
 * session id from SessionHolder. The click and shown-result events also add a space-separated
 * provider summary from getReportProviderInfo. Those two events take the trigger package from the
 * injected TriggerInfo and a major source type converted by SourceTypeUtil.
 */
package com.huawei.hitouch.shoppingsheetcontent.reporter

import android.text.TextUtils
import d.b.source.SourceTypeUtil
import app.trigger.TriggerInfo
import com.huawei.base.report.SessionHolder
import com.huawei.hitouch.sheetuikit.reporter.SheetBigDataReporter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.shopcommonmodule.bean.ShoppingAssistantResult
import com.huawei.scanner.shopcommonmodule.bean.ShoppingInfoItem
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ShoppingAssistantBigDataReporter : KoinComponent {
    /**
     * Supplies the trigger package name for the source_package field and is resolved lazily by
     * Koin on first use.
     */
    private val contentSensorClient: TriggerInfo by inject()
    /**
     * Queried only for the sheet state when a click is reported.
     */
    private val sheetBigDataReporter: SheetBigDataReporter by inject()

    /**
     * Maps each item's provider name to a short code (vmall, visenze, jd, taobao, more, petal) and
     * skips unknown names. For example, providers [京东, 淘宝, 京东] give " jd", then " jd taobao"; the
     * third is skipped, so the result is "jd taobao". Null or empty input gives "".
     */
    private fun getReportProviderInfo(shoppingInfoItems: List<ShoppingInfoItem>?): String {
        var providerInfo = ""
        if (shoppingInfoItems != null) {
            for (shoppingInfoItem in shoppingInfoItems) {
                // The contains check on the code with its leading space keeps each code to one
                // occurrence. Codes are appended in order of first appearance.
                if (TextUtils.equals(shoppingInfoItem.provider, "华为商城") && !providerInfo.contains(" vmall", false)) {
                    providerInfo = "$providerInfo vmall"
                } else if (TextUtils.equals(shoppingInfoItem.provider, "海外电商") && !providerInfo.contains(" visenze", false)) {
                    providerInfo = "$providerInfo visenze"
                } else if (TextUtils.equals(shoppingInfoItem.provider, "京东") && !providerInfo.contains(" jd", false)) {
                    providerInfo = "$providerInfo jd"
                } else if (TextUtils.equals(shoppingInfoItem.provider, "淘宝") && !providerInfo.contains(" taobao", false)) {
                    providerInfo = "$providerInfo taobao"
                } else if (TextUtils.equals(shoppingInfoItem.provider, "more") && !providerInfo.contains(" more", false)) {
                    providerInfo = "$providerInfo more"
                } else if (TextUtils.equals(shoppingInfoItem.provider, "Petal") && !providerInfo.contains(" petal", false)) {
                    providerInfo = "$providerInfo petal"
                }
            }
        }
        // Drops the leading space that each append adds.
        return providerInfo.trim().toString()
    }

    fun reportClickShoppingAssistant(module: String, shoppingInfoItems: List<ShoppingInfoItem>?, sourceType: String) {
        val reportProviderInfo = getReportProviderInfo(shoppingInfoItems)
        // Sheet state 3 is the full-screen state
        val status = if (sheetBigDataReporter.getSheetStateForReporter() == 3) "full_screen" else "half_screen"
        // Sends the module name, the provider summary, the sheet status, the source type, the
        // trigger package and the session id.
        val jsonObject = JSONObject()
        jsonObject.put("module", module)
        jsonObject.put("multi", reportProviderInfo)
        jsonObject.put("status", status)
        jsonObject.put("source", SourceTypeUtil.toMajorSourceType(sourceType))
        jsonObject.put("source_package", contentSensorClient.getTriggerPackageName())
        jsonObject.put("sessionID", SessionHolder.getSessionId())
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), CLICK_SHOPPING_ASSISTANT, jsonObject)
    }

    @Throws(JSONException::class)
    fun reportRequestShoppingAssistantResult(shoppingAssistantResult: ShoppingAssistantResult) {
        // Only the exact string code "0000000000" counts as success. It gives result "1" and
        // reason "0"; any other code gives result "0" with the raw code as the reason.
        val resultCode = if (shoppingAssistantResult.code == REQUEST_SHOPPING_ASSISTANT_SUCCESS_CODE) {
            REQUEST_SHOPPING_ASSISTANT_SUCCESS_CODE_SUCCESS
        } else {
            REQUEST_SHOPPING_ASSISTANT_SUCCESS_CODE_FAIL
        }
        val reason = if (shoppingAssistantResult.code == REQUEST_SHOPPING_ASSISTANT_SUCCESS_CODE) {
            REQUEST_SHOPPING_ASSISTANT_SUCCESS_REASON_SUCCESS
        } else {
            shoppingAssistantResult.code.toString()
        }
        val jsonObject = JSONObject()
        jsonObject.put("result", resultCode)
        jsonObject.put("reason", reason)
        jsonObject.put("sessionID", SessionHolder.getSessionId())
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), REQUEST_SHOPPING_ASSISTANT_RESULT, jsonObject)
    }

    @Throws(JSONException::class)
    fun reportShoppingAssistantWaitingTime(duration: Long) {
        val jsonObject = JSONObject()
        // The duration is narrowed from Long to Int, so values beyond the Int range wrap.
        jsonObject.put("duration", duration.toInt())
        jsonObject.put("sessionID", SessionHolder.getSessionId())
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), SHOPPING_ASSISTANT_WAITING_TIME, jsonObject)
    }

    @Throws(JSONException::class)
    fun reportShowShoppingAssistantResult(shoppingAssistantResult: ShoppingAssistantResult, sourceType: String) {
        // Only successful results are reported; on any other code no event is sent.
        if (shoppingAssistantResult.code != REQUEST_SHOPPING_ASSISTANT_SUCCESS_CODE) {
            return
        }
        // Both the count and the provider summary come from the first item only. A missing result,
        // empty items or null list gives an empty number and an empty summary.
        val number = shoppingAssistantResult.result?.items?.firstOrNull()?.shoppingInfoItems?.size?.toString() ?: ""
        val reportProviderInfo =
            getReportProviderInfo(shoppingAssistantResult.result?.items?.firstOrNull()?.shoppingInfoItems)
        val jsonObject = JSONObject()
        jsonObject.put("number", number)
        val totalCostTime = shoppingAssistantResult.totalCostTime
        // If totalCostTime is null, org.json's put with a null value removes the key, so
        // loadingTime is left out of the event.
        jsonObject.put("loadingTime", totalCostTime?.toInt())
        jsonObject.put("multi", reportProviderInfo)
        // These three fields are read from BasicReporter by key at report time, so they reflect
        // whatever BasicReporter holds at that moment.
        jsonObject.put("clothes", BasicReporter.getStringValue("clothes"))
        jsonObject.put("result", BasicReporter.getStringValue("result"))
        jsonObject.put("recom", BasicReporter.getStringValue("recom"))
        jsonObject.put("source_package", contentSensorClient.getTriggerPackageName())
        jsonObject.put("source", SourceTypeUtil.toMajorSourceType(sourceType))
        jsonObject.put("sessionID", SessionHolder.getSessionId())
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), SHOW_SHOPPING_ASSISTANT_RESULT, jsonObject)
    }

    companion object {
        private const val CLICK_SHOPPING_ASSISTANT = 629
        private const val REQUEST_SHOPPING_ASSISTANT_RESULT = 626
        /**
         * Compared by string equality against the result's code.
         */
        private const val REQUEST_SHOPPING_ASSISTANT_SUCCESS_CODE = "0000000000"
        private const val REQUEST_SHOPPING_ASSISTANT_SUCCESS_CODE_FAIL = "0"
        private const val REQUEST_SHOPPING_ASSISTANT_SUCCESS_CODE_SUCCESS = "1"
        private const val REQUEST_SHOPPING_ASSISTANT_SUCCESS_REASON_SUCCESS = "0"
        private const val SHOPPING_ASSISTANT_WAITING_TIME = 628
        private const val SHOW_SHOPPING_ASSISTANT_RESULT = 627
        private const val TAG = "ScanShoppingAssistantBigDataReporter"
    }
}
