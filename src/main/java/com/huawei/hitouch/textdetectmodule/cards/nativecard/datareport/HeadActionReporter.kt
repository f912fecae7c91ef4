/*
 * Sends two analytics events through BasicReporter: one when a head action button is clicked and
 * one when the head actions are shown. Both events carry the trigger package name from the
 * injected TriggerInfo and the source after SourceTypeUtil.toMajorSourceType maps it. The click
 * event also carries the button type and a fixed "text" scan mode.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport

import d.b.source.SourceTypeUtil
import app.trigger.TriggerInfo
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class HeadActionReporter : KoinComponent {
    companion object {
        const val ACTION_TYPE_HIVOICE = "read"
        private const val ID_HEAD_ACTION_SHOW = 3041
    }

    private val contentSensorClient: TriggerInfo  by inject()

    fun reportActionClicked(actionType: String, source: String) {
        val context = BaseAppUtil.getAppContext()
        val timestampObj = JSONObject().apply {
            put("source_package", contentSensorClient.getTriggerPackageName())
            put("button", actionType)
            put("scanMode", "text")
            put("source", SourceTypeUtil.toMajorSourceType(source))
        }
        // The click event uses the literal id 3021, while the show event uses the
        // ID_HEAD_ACTION_SHOW constant.
        BasicReporter.reportEventWithJson(context, 3021, timestampObj)
    }

    fun reportActionShow(source: String) {
        val context = BaseAppUtil.getAppContext()
        val timestampObj = JSONObject().apply {
            put("source_package", contentSensorClient.getTriggerPackageName())
            put("source", SourceTypeUtil.toMajorSourceType(source))
        }
        BasicReporter.reportEventWithJson(context, ID_HEAD_ACTION_SHOW, timestampObj)
    }
}
