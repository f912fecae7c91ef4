/*
 * Formats the current time, in the default time zone and locale, as year-to-millisecond digits
 * with no separators.
 */
package com.huawei.base.util

import java.text.SimpleDateFormat

/**
 * 时间戳工具类
 */
object TimestampUtil {
    /**
     * 获取当前时间戳（年月日时分秒毫秒）
     *
     * @return String
     */
    fun currentTimestamp(): String {
        val timestamp = System.currentTimeMillis()
        val dateFormatTimeMillis =
            SimpleDateFormat("yyyyMMddHHmmssSSS")
        return dateFormatTimeMillis.format(timestamp).toString()
    }
}
