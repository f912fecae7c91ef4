/*
 * Formats and parses date strings with SimpleDateFormat patterns, which use the default locale and
 * time zone. It also tracks a stored timestamp to tell whether 72 hours have passed. parseTime is
 * the shared building block: it returns 0 for empty or unparsable input, and isValidTime,
 * isTimeHasYear and addYear treat 0 as a failure. isSatisfyTimeInterval reads and then overwrites
 * the stored record through HiActionSettings on every call.
 */
package com.huawei.hitouch.hitouchcommon.common.util

import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.hitouch.hitouchcommon.common.data.HiActionSettings
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

object TimeUtils {
    const val YYYY = "yyyy"
    const val MM_DD = "MM-dd"
    const val YYYY_MM_DD = "yyyy-MM-dd"
    const val MM_DD_HH_MM = "MM-dd HH:mm"
    const val YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm"
    const val YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss"
    /**
     * Settings key that holds the last record time as a YYYY_MM_DD_HH_MM_SS string.
     */
    const val GETPHONE_LAST_RECORDED_TIME = "GETPHONE_LAST_RECORDED_TIME"

    private const val TAG = "TimeUtils"

    private const val SECOND_TO_HOUR_UNIT = 3600
    private const val DEFAULT_TIME_INTERVAL_BY_HOUR = 72
    private const val MILLISECOND_TO_SECOND_UNIT = 1000

    @JvmStatic
    fun getTodayDate(): String {
        val date = Date()
        val format = SimpleDateFormat(MM_DD)
        return format.format(date)
    }

    @JvmStatic
    fun getTodayYear(): String {
        val date = Date()
        val format = SimpleDateFormat(YYYY)
        return format.format(date)
    }

    /**
     * True if the input parses under any of the four patterns, with the year-bearing forms tried
     * first.
     */
    @JvmStatic
    fun isValidTime(input: String): Boolean {
        return (parseTime(input, YYYY_MM_DD_HH_MM) != 0L
                || parseTime(input, YYYY_MM_DD) != 0L
                || parseTime(input, MM_DD) != 0L
                || parseTime(input, MM_DD_HH_MM) != 0L)
    }

    @JvmStatic
    fun parseTime(input: String, format: String): Long {
        if (TextUtils.isEmpty(input)) {
            Logger.logWarn(TAG, "parseTime, format or input is null")
            return 0
        }
        return try {
            val date = SimpleDateFormat(format).parse(input)
            date?.time ?: 0
        } catch (e: ParseException) {
            Logger.logError(TAG, "parseTime exception")
            0
        }
    }

    @JvmStatic
    fun isTimeHasYear(input: String): Boolean {
        if (input.isBlank()) {
            Logger.logWarn(TAG, "addYear, input is null")
            return false
        }
        return (parseTime(input, YYYY_MM_DD_HH_MM) != 0L
                || parseTime(input, YYYY_MM_DD) != 0L)
    }

    fun currentTimeStampInString(timeStampInMillisecond: Long): String {
        val date = Date(timeStampInMillisecond)
        val format = SimpleDateFormat(YYYY_MM_DD_HH_MM_SS)
        return format.format(date)
    }

    /**
     * The current time is stored before the comparison, so the first call returns false and each
     * call restarts the window. Hours are cut off by integer division: a gap of 288,000,000 ms is
     * 80 hours and returns true, while 71.9 hours becomes 71 and returns false.
     */
    @JvmStatic
    fun isSatisfyTimeInterval(currentTimeInMillisecond: Long): Boolean {
        val sdfOfRecordTime = SimpleDateFormat(YYYY_MM_DD_HH_MM_SS)
        val lastRecordTimeString = HiActionSettings.getTransmissionString(
                HiTouchEnvironmentUtil.getAppContext(),
                GETPHONE_LAST_RECORDED_TIME)
        HiActionSettings.commitTransmissionString(
                HiTouchEnvironmentUtil.getAppContext(),
                GETPHONE_LAST_RECORDED_TIME,
                currentTimeStampInString(currentTimeInMillisecond))
        if (lastRecordTimeString.isNullOrEmpty()) {
            return false
        }
        try {
            val lastRecordTime = sdfOfRecordTime.parse(lastRecordTimeString)
            val currentTime = Date(currentTimeInMillisecond)
            val intervalByHour = (currentTime.time -
                    lastRecordTime.time) / MILLISECOND_TO_SECOND_UNIT / SECOND_TO_HOUR_UNIT
            if (intervalByHour >= DEFAULT_TIME_INTERVAL_BY_HOUR) {
                return true
            }
        } catch (e: ParseException) {
            Logger.logError(TAG, "parseTime exception when calculate time interval")
        }
        return false
    }

    @JvmStatic
    fun addYear(input: String): String {
        if (input.isBlank()) {
            Logger.logWarn(TAG, "addYear, input is null")
            return ""
        }
        // Input that already parses with a year is returned as it is; other input gets the current
        // year and a hyphen in front.
        if (isTimeHasYear(input)) {
            return input
        }
        return getTodayYear() + '-' + input
    }

    /**
     * Counts a year as a leap year when it is divisible by four, with no century rule.
     */
    fun isThisLeapYear(): Boolean {
        val todayYear = getTodayYear().toInt()
        return todayYear % 4 == 0
    }

    fun getNextLeapYear(): String {
        val todayYear = getTodayYear().toInt()
        // Moves to the next multiple of four strictly after the current year. A year with
        // remainder 1 gives year + 3, and a year divisible by four gives year + 4.
        val nextLeapYear = (todayYear + 4) - todayYear % 4
        return nextLeapYear.toString()
    }
}
