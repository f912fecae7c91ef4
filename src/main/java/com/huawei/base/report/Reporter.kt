package com.huawei.base.report

import android.content.Context
import org.json.JSONObject

/**
 * Common contract for sinks that send an event by id, text message or JSON object.
 */
interface Reporter {
    fun reportEventId(context: Context, eventId: Int)

    fun reportEventMsg(context: Context, eventId: Int, eventMsg: String?)

    fun reportEventJsonObject(context: Context, eventId: Int, eventJson: JSONObject?)
}
