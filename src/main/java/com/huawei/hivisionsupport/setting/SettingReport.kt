/*
 * Holds a process-wide mutable map from setting keys to page names, with static accessors for Java
 * callers. SETTINGS_PAGES is a separate fixed array that the map never reads.
 */
package com.huawei.hivisionsupport.setting

import android.util.ArrayMap

/**
 * Report work of setting
 */
object SettingReport {
    @JvmField
    val SETTINGS_PAGES = arrayOf("page1", "page2", "page3", "page4")

    private val sSettingsPages = ArrayMap<String, String>()

    @JvmStatic
    fun getSettingPageByKey(key: String): String? {
        return sSettingsPages[key]
    }

    @JvmStatic
    fun getSettingPagesMap(): ArrayMap<String, String> = sSettingsPages

    @JvmStatic
    fun putSettingPage(key: String, value: String) {
        sSettingsPages[key] = value
    }
}
