package com.huawei.scanner.basicmodule.util.report

import java.util.concurrent.ConcurrentHashMap

/**
 * Values gathered for a later report, by key. A later put under the same key replaces the value.
 */
object ReportCache {
    private val values = ConcurrentHashMap<String, String>()

    @JvmStatic
    fun put(key: String, value: String?) {
        if (value == null) {
            values.remove(key)
        } else {
            values[key] = value
        }
    }

    @JvmStatic
    fun get(key: String): String? = values[key]

    /**
     * The stored value as a number; 0 when missing or not a number.
     */
    @JvmStatic
    fun getInt(key: String): Int = values[key]?.trim()?.toIntOrNull() ?: 0
}
