/*
 * Turns a scanned calendar entry into an ACTION_INSERT Intent for a new event. The entry's fields
 * are copied from CalendarInfo at construction. Every call to resolveIntent builds a fresh Intent
 * from them, with begin and end times, the all-day flag, title, location, description, attendee
 * emails and a fixed mode extra.
 */
package com.huawei.scanner.qrcodemodule.presenter.actions

import android.content.Intent
import android.provider.CalendarContract
import android.text.format.DateUtils
import com.huawei.base.log.Logger
import com.huawei.scanner.codescanmodule.entities.CalendarInfo

/**
 * 日历事件Intent跳转动作
 *
 */
class CalendarInfoHandler(calendarInfo: CalendarInfo) : BaseCloudInfoHandler() {
    private var title: String? = calendarInfo.title

    private var location: String? = calendarInfo.location

    private var description = calendarInfo.description

    private var beginTime: Long = calendarInfo.startTime

    private var endTime: Long = calendarInfo.endTime

    private var allDay: Boolean = calendarInfo.allDay

    /**
     * Attendees may be null; init falls back to an empty array, so EXTRA_EMAIL always carries a
     * non-null array.
     */
    private var emails = emptyArray<String>()

    init {
        emails = calendarInfo.attendees ?: emptyArray()
    }

    // 构造Calendar插入日历事件的Intent
    private fun createInsertIntent(): Intent {
        val intent = Intent(Intent.ACTION_INSERT)
        intent.type = "vnd.android.cursor.item/event"

        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime)
        // The all-day extra is added only when true; for timed events it is left out entirely.
        if (allDay) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, allDay)
        }
        // An endTime of 0 is treated as unset. For an all-day event beginning at 1,000 ms, the end
        // becomes 1,000 + 86,400,000 ms; otherwise the end equals the begin time.
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME,
            if (endTime == 0L) {
                (if (allDay) beginTime + DateUtils.DAY_IN_MILLIS else beginTime)
            } else {
                endTime
            })
        intent.putExtra(CalendarContract.Events.TITLE, title)
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location)
        intent.putExtra(CalendarContract.Events.DESCRIPTION, description)
        intent.putExtra(Intent.EXTRA_EMAIL, emails)
        // Every Intent from this handler carries qrcodeMode=calendar alongside the standard
        // calendar extras.
        intent.putExtra(QR_CODE_MODE_KEY, QR_CODE_MODE_VALUE)
        return intent
    }

    @Override
    override suspend fun resolveIntent(): Intent {
        Logger.info(TAG, "handle")
        return createInsertIntent()
    }

    companion object {
        private const val TAG = "CalendarInfoHandler"
        private const val QR_CODE_MODE_KEY = "qrcodeMode"
        private const val QR_CODE_MODE_VALUE = "calendar"
    }
}
