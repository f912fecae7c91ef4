/*
 * Sends an analytics event when the child privacy protection link is clicked. The event is tagged
 * with the scene stored in the mutable companion field CHILD_PRIVACY_PROTECT_CLICK_FORM. Callers
 * set that field, for example to one of the two constants, before calling
 * reportClickChildPrivacyProtect.
 */
package com.huawei.hivisionsupport.privacy

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

class PrivacyReport {
    fun reportClickChildPrivacyProtect() {
        val context = BaseAppUtil.getAppContext()
        val eventContent = JSONObject().apply {
            // The field is read at send time. If it was never set, the source sent is an empty
            // string.
            put("source", CHILD_PRIVACY_PROTECT_CLICK_FORM)
        }
        BasicReporter.reportCommonWithJson(
            context,
            EVENT_ID_CLICK_CHILD_PRIVACY_PROTECT,
            eventContent
        )
    }

    companion object {
        private const val EVENT_ID_CLICK_CHILD_PRIVACY_PROTECT = 1300

        const val CHILD_PRIVACY_PROTECT_CLICK_FORM_PRIVACY = "privacy"
        const val CHILD_PRIVACY_PROTECT_CLICK_FORM_AGREEMENT = "agreement"

        /**
         * 儿童隐私保护点击的前置场景
         */
        var CHILD_PRIVACY_PROTECT_CLICK_FORM = ""
    }
}
