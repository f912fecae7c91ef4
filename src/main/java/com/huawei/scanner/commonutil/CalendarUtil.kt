/*
 * Turns a year, month and day into a locale-formatted date string with ICU: formatDateArray checks
 * the array, toDate builds a Date, and formatDate renders it in the requested DateFormat style.
 */
package com.huawei.scanner.commonutil

import android.icu.text.DateFormat
import android.icu.util.Calendar
import android.text.TextUtils
import com.huawei.base.log.Logger
import java.util.Date
import java.util.Locale

/**
 * Calendar tool class
 */
object CalendarUtil {

    private const val TAG = "CalendarUtil"
    private fun toDate(year: Int, month: Int, day: Int): Date {
        Logger.logDebug(TAG, "calendarToData. year:$year,month:$month,day:$day")
        val calendar: Calendar = Calendar.getInstance()
        // Input months are 1-based but Calendar months are 0-based, so month 3 becomes index 2
        // (March); time-of-day fields keep the current time.
        calendar.set(year, month - 1, day)
        val date = calendar.time
        return date
    }

    private fun formatDate(
        year: Int,
        month: Int,
        day: Int,
        format: Int,
        curLocale: Locale?
    ): String {
        val date = toDate(year, month, day)

        var dateStr: String = DateFormat.getDateInstance(format, curLocale).format(date)
        Logger.logDebug(TAG, "getAndroidStandardDateString. dateStr:$dateStr")
        if (TextUtils.isEmpty(dateStr)) {
            dateStr = ""
        }
        return dateStr
    }

    fun formatDateArray(
        date: IntArray?,
        dateFormat: Int,
        curLocale: Locale?
    ): String {
        // A null array or one with fewer than three elements gives an empty string, and extra
        // elements are ignored.
        return if ((date?.size ?: 0) > 2) {
            formatDate(date?.get(0) ?: 0, date?.get(1) ?: 0, date?.get(2) ?: 0, dateFormat, curLocale)
        } else {
            ""
        }
    }
}
