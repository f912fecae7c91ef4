/*
 * Formats Int or Double values with the default locale's NumberFormat and no grouping separators,
 * and returns an empty string for any other input.
 */
package com.huawei.scanner.format

import com.huawei.base.log.Logger
import java.text.NumberFormat

/**
 * 数字工具类
 */
object NumberFormatUtil {
    private const val TAG = "DateFormatUtil"

    /**
     * 格式化数字
     *
     * @param number 数字
     * @return 按照系统设置格式化后的数字串
     */
    fun formatNumber(number: Any?): String {
        // Null fails both type checks too, so it gets the empty string.
        if (number !is Int && number !is Double) {
            Logger.logWarn(TAG, "formatNumber number type unsupport")
            return ""
        }
        var formatted = ""
        val numberFormat = NumberFormat.getInstance().apply {
            // With grouping off, 1234567 becomes "1234567" rather than "1,234,567" in an English
            // locale.
            isGroupingUsed = false
        }

        try {
            formatted = numberFormat.format(number)
        } catch (e: NumberFormatException) {
            Logger.logError(TAG, "formatNumber NumberFormatException")
        }

        return formatted
    }
}
