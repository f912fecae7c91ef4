/*
 * Sends the shopping-jump click event as a JSON payload. It combines the caller's record type,
 * shop, panel status and source with values read through BasicReporter.getStringValue.
 */
package com.huawei.scanner.shoppingjump

import com.huawei.common.jumpstrategy.ShoppingJumpBigDataReporter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.ScanConfig.ReportEventId
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

class ShoppingJumpReporter : ShoppingJumpBigDataReporter {
    /**
     * When the payload is null, a plain event with only the id is sent instead.
     */
    private fun reportEvent(eventId: Int, dataJson: JSONObject?) {
        if (dataJson != null) {
            BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), eventId, dataJson)
        } else {
            BasicReporter.reportEvent(BaseAppUtil.getAppContext(), eventId)
        }
    }

    override fun reportShoppingJump(
        recordType: String?,
        storeName: String,
        panelShowStatus: String,
        sourceType: String?,
        packageName: String?
    ) {
        val bigDataJson = JSONObject().apply {
            // recordType must be a decimal integer string; otherwise place is -1, as the caller
            // reports a missing record type.
            put("place", recordType?.toIntOrNull() ?: -1)
            put("type", BasicReporter.getStringValue("type"))
            put("status", panelShowStatus)
            put("shop", storeName)
            // Joins two stored values with a slash, so "2" and "5" give "2/5".
            put(
                "num",
                BasicReporter.getStringValue("multiclothes_num") + "/" +
                    BasicReporter.getStringValue("marker_num")
            )
            put("clothes", BasicReporter.getStringValue("clothes"))
            put("result", BasicReporter.getStringValue("result"))
            put("recom", BasicReporter.getStringValue("recom"))
            // Android's JSONObject.put removes the key when the value is null, so a null source or
            // package is left out of the payload.
            put("source", sourceType)
            put("source_package", packageName)
        }
        // The payload is never null here, so this always takes the JSON branch of reportEvent.
        reportEvent(ReportEventId.SHOPPING_RESULT_CLICK.code, bigDataJson)
    }
}
