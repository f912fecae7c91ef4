/*
 * Provides helpers that turn provider names and detection results into the string fields used in
 * shopping reports. It also holds a process-wide start timestamp in its companion object.
 */
package com.huawei.hitouch.shoppingsheetcontent.reporter

import android.text.TextUtils
import com.huawei.scanner.shopcommonmodule.bean.DetectionResult

class ShoppingBigDataReporterHelper {

    companion object {
        /**
         * Shared by all instances through the companion object and mutable by any caller. Its
         * value is 0 until something sets it.
         */
        var startShoppingTime: Long = 0
    }

    /**
     * Maps provider names to short codes like the assistant reporter does, but without removing
     * duplicates. For example, [京东, 京东, Petal] gives "jd jd petal". Unknown names are skipped, and
     * null gives "".
     */
    fun getReportProviderInfo(providers: ArrayList<String>?): String {
        var providerInfo = ""
        if (providers != null) {
            for (provider in providers) {
                if (TextUtils.equals(provider, "华为商城")) {
                    providerInfo = "$providerInfo vmall"
                } else if (TextUtils.equals(provider, "海外电商")) {
                    providerInfo = "$providerInfo visenze"
                } else if (TextUtils.equals(provider, "京东")) {
                    providerInfo = "$providerInfo jd"
                } else if (TextUtils.equals(provider, "淘宝")) {
                    providerInfo = "$providerInfo taobao"
                } else if (TextUtils.equals(provider, "more")) {
                    providerInfo = "$providerInfo more"
                } else if (TextUtils.equals(provider, "Petal")) {
                    providerInfo = "$providerInfo petal"
                }
            }
        }
        return providerInfo.trim().toString()
    }

    /**
     * Returns only the first detection's category, or "" for a null or empty list.
     */
    fun getReportMultiClothesInfo(list: List<DetectionResult>?): String {
        if (list == null || list.isEmpty()) {
            return ""
        }
        return list[0].category
    }
}
