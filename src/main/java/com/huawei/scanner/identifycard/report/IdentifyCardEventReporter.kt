package com.huawei.scanner.identifycard.report

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

/**
 * Reports the user's actions in the ID card mode as clicks of the scan mode.
 */
class IdentifyCardEventReporter {
    fun reportCancel() = reportClick("cancel")

    fun reportConfirm() = reportClick("confirm")

    private fun reportClick(clickType: String) {
        val tagInformation = JSONObject().put("scanMode", "ID_card").put("motion", clickType)
        BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(), CLICK_EVENT, tagInformation)
    }

    companion object {
        private const val CLICK_EVENT = 4037
    }
}
