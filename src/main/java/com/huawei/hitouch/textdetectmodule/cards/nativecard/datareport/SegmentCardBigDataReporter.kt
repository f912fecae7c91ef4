/*
 * Fills the select-all reporting hook of segment cards. It forwards the given event id to
 * BasicReporter with a JSON payload of bubble count, type, session id and interface type.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport

import com.huawei.base.report.SessionHolder
import com.huawei.base.ui.widget.segmentcardview.footer.SelectAllReporter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

class SegmentCardBigDataReporter : SelectAllReporter() {
    override fun report(eventId: Int, type: Int, bubNum: Int, interfaceType: Int) {
        val context = BaseAppUtil.getAppContext()
        val timestampObj = JSONObject().apply {
            put("bubnum", bubNum)
            put("type", type)
            // A missing session id is sent as the string "null", so the key stays in the payload.
            put("sessionID", SessionHolder.getSessionId() ?: "null")
            put("interface", interfaceType.toString())
        }
        BasicReporter.reportEventWithJson(context, eventId, timestampObj)
    }
}
