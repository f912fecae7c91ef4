/*
 * Builds a JSON body with the fixed page name and the caller's from value, then sends it under the
 * privacy-about event id with the app context.
 */
package com.huawei.hivisionsupport.report

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

/**
 * Reports that the user opened the personal_info_collection_list page from the about page.
 */
class PersonalInfoCollectionListReporter {
    fun report(from: String) {
        val eventContent = JSONObject().apply {
            put("page", PAGE)
            put("from", from)
        }
        // ThirdPartySdkListReporter uses the same event id, so only the page field tells these two
        // reports apart.
        BasicReporter.reportCommonWithJson(
            BaseAppUtil.getAppContext(),
            ScanConfig.ReportEventId.ENTER_PRIVACY_ABOUT_ACTIVITY.code,
            eventContent
        )
    }

    companion object {
        private const val PAGE = "personal_info_collection_list"
    }
}
