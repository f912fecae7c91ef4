package com.huawei.hitouch.hitouchcommon.common.nlp.entity

/**
 * A time expression: the original text and its normalised start and, for a span, end.
 */
class TimeEntity : BaseEntity() {
    var oriText: String? = null

    var normalTime: NormalTime? = null

    /**
     * start is always set for a recognised time; end only for a time span.
     */
    class NormalTime {
        var start: TimePoint? = null

        var end: TimePoint? = null
    }

    /**
     * timestamp is in milliseconds; section tells the precision of the point (day, period ...).
     */
    class TimePoint {
        var timestamp: Long = 0

        var section: String? = null
    }
}
