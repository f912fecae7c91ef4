package com.huawei.scanner.basicmodule.util.preference

import com.huawei.scanner.privacy.prefs.PreferenceUtil as PrivacyPreferences

/**
 * Settings and guide values under the names the pages use, kept in the privacy preference store.
 */
object PreferenceUtil {
    @JvmStatic
    fun getString(key: String, defaultValue: String): String = PrivacyPreferences.readString(key, defaultValue)

    @JvmStatic
    fun putString(key: String, value: String) = PrivacyPreferences.writeString(key, value)

    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = PrivacyPreferences.readBoolean(key, defaultValue)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = PrivacyPreferences.writeBoolean(key, value)

    @JvmStatic
    fun saveValue(key: String, value: Boolean) = putBoolean(key, value)

    @JvmStatic
    fun saveValue(key: String, value: String) = putString(key, value)

    /**
     * The start-up guide is complete once the current user agreement has been confirmed.
     */
    @JvmStatic
    fun isGuideCompleted(): Boolean = PrivacyPreferences.isDisclaimerUpToDate()
}
