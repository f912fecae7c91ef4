/*
 * Reads Settings.Secure values, which are stored as strings, and converts them to typed values.
 */
package com.huawei.base.util

import android.content.Context
import android.provider.Settings
import com.huawei.base.log.Logger

object SettingsSecureUtil {

    private const val TAG = "SettingsSecureUtil"

    /**
     * getBoolean
     */
    fun getSecureBoolean(key: String, context: Context, defaultValue: Boolean = false): Boolean {
        val stringValue = Settings.Secure.getString(context.contentResolver, key)
        // A missing or empty value gives the default; any other value is true only if it equals
        // "true", ignoring case.
        if (stringValue.isNullOrEmpty()) {
            return defaultValue
        }
        return stringValue.toBoolean()
    }

    fun getSecureInt(key: String, context: Context, defaultValue: Int): Int {
        val stringValue = Settings.Secure.getString(context.contentResolver, key)
        val defaultIntValue: Int
        try {
            // A null value or non-numeric text makes parseInt throw NumberFormatException, which
            // is caught and replaced by the default. For example, "12" gives 12 and "abc" gives
            // defaultValue.
            defaultIntValue = Integer.parseInt(stringValue)
        } catch (e: NumberFormatException) {
            Logger.logError(TAG, "int parse fail")
            return defaultValue
        }
        return defaultIntValue
    }

}
