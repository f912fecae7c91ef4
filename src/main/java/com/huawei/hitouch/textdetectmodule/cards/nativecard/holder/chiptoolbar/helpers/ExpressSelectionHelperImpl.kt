/*
 * Picks a courier code for a tracking number by loading regex rules from "regex_rules.json" on
 * each call and testing the codes in a fixed order; the first code with any matching pattern is
 * returned, otherwise an empty string.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.helpers

import com.google.gson.JsonObject
import com.huawei.base.util.JsonValueFetcher
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

internal class ExpressSelectionHelperImpl : ExpressSelectionHelper {

    /**
     * The order decides ties: a number matched by several couriers gets the earliest code here.
     */
    private val expressList = listOf("EMS", "JDKD", "STO", "ZTO", "DEPPON", "YUNDA", "ZJS", "YTO", "JTSD", "SF")

    private fun isSpecifiedExpressType(ruleSet: JsonObject, trackingNum: String, expressType: String): Boolean {
        val jsonArray = ruleSet[expressType].asJsonArray
        jsonArray.forEach { rule ->
            val pattern = rule.asString
            // A pattern matches anywhere in the number unless the pattern itself is anchored.
            if (trackingNum.contains(Regex(pattern))) {
                return true
            }
        }
        return false
    }

    override fun getCardExpressVendor(trackingNum: String): String {
        val ruleSet = JsonValueFetcher.getJsonObject(BaseAppUtil.getAppContext(), "regex_rules.json")
        for (expressType in expressList) {
            if (isSpecifiedExpressType(ruleSet, trackingNum, expressType)) {
                return expressType
            }
        }
        return ""
    }
}
