/*
 * Sends document-scan analytics events through BasicReporter with the app context. Each method
 * builds a JSON tag object of string values and reports it under a fixed event number, except the
 * open event, which has no tags. The methods share no state.
 */
package com.huawei.scanner.docscan.analytics

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

class DocScanReporter {
    fun reportSize(width: Int, height: Int) {
        val tagInformation = JSONObject().put("width", width.toString()).put("height", height.toString())
        BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(), 478, tagInformation)
    }

    fun reportNum(pictureNum: Int) {
        val tagInformation = JSONObject().put("num", pictureNum.toString())
        BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(), 472, tagInformation)
    }

    fun reportDocScanMode() {
        val tagInformation = JSONObject().put("scanMode", "doc_scan")
        BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(), 21, tagInformation)
    }

    fun reportDocScanOpen() {
        BasicReporter.reportCommonEvent(BaseAppUtil.getAppContext(), 406)
    }

    fun reportClick(clickType: String) {
        // The push tag is "true" only when the app was entered through the doc_scan deep link;
        // like every other tag here, it is sent as a string.
        val isPush = if (BaseAppUtil.getDeepLinkEntryMode() == "doc_scan") "true" else "false"
        val tagInformation = JSONObject().put("scanMode", "doc_scan").put("motion", clickType).put("push", isPush)
        BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(), 4037, tagInformation)
    }
}
