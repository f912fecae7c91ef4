package com.huawei.hitouch.shoppingsheetcontent.reporter

import android.text.TextUtils
import com.huawei.scanner.shopcommonmodule.bean.DetectionResult

class ShoppingBigDataReporterHelper {

    companion object {
        /**
         * Lives in the companion object, so it is shared by all instances. It holds 0 until
         * assigned.
         */
        var startShoppingTime: Long = 0
    }

    /**
     * Unlike the assistant reporter's version, a repeated provider adds its tag again, so two JD
     * names give "jd jd".
     */
    fun getReportProviderInfo(list: ArrayList<String>?): String {
        var str = ""
        if (list != null) {
            for (provider in list) {
                if (TextUtils.equals(provider, "华为商城")) {
                    str = "$str vmall"
                } else if (TextUtils.equals(provider, "海外电商")) {
                    str = "$str visenze"
                } else if (TextUtils.equals(provider, "京东")) {
                    str = "$str jd"
                } else if (TextUtils.equals(provider, "淘宝")) {
                    str = "$str taobao"
                } else if (TextUtils.equals(provider, "more")) {
                    str = "$str more"
                } else if (TextUtils.equals(provider, "Petal")) {
                    str = "$str petal"
                }
            }
        }
        return str.trim().toString()
    }

    /**
     * Returns the first detection's category, or "" for null or empty input.
     */
    fun getReportMultiClothesInfo(list: List<DetectionResult>?): String {
        if (list == null || list.isEmpty()) {
            return ""
        }
        return list[0].category
    }
}
