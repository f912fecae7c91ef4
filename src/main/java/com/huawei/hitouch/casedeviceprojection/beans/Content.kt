/*
 * A mutable event record whose fields, including the event info list, all default to null.
 */
package com.huawei.hitouch.casedeviceprojection.beans

data class Content(
    var eventId: Int? = null,
    var eventInfo: List<EventInfo>? = null,
    var eventName: String? = null,
    var sessionId: String?= null,
    var timeUnix: Long? = null,
    var udid: String? = null
)
