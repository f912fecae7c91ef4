/*
 * Reads system properties as strings, booleans or ints, choosing a backend on each call by SDK
 * level: Android P and later use SystemPropertiesEx, and older releases use SystemPropertyAdapter.
 * Each getter passes its key and default through unchanged, so what happens for a missing key is
 * up to the chosen backend.
 */
package com.huawei.base.util

import android.os.Build
import com.huawei.android.os.SystemPropertiesEx

/**
 * 系统属性读取封装
 */
object SystemPropertyReader {

    @JvmStatic
    fun getProperty(key: String): String? {
        // No default is supplied here, so callers must handle a null result.
        return if (!isBelowAndroidP()) {
            SystemPropertiesEx.get(key)
        } else {
            SystemPropertyAdapter.getSysProperty(key)
        }
    }

    @JvmStatic
    fun getPropertyOrDefault(key: String, defaultValue: String): String {
        return if (!isBelowAndroidP()) {
            SystemPropertiesEx.get(key, defaultValue)
        } else {
            SystemPropertyAdapter.getSysPropertyWithDefault(key, defaultValue)
        }
    }

    @JvmStatic
    fun getBooleanProperty(key: String, defaultValue: Boolean): Boolean {
        return if (!isBelowAndroidP()) {
            SystemPropertiesEx.getBoolean(key, defaultValue)
        } else {
            SystemPropertyAdapter.getSysBooleanProperty(key, defaultValue)
        }
    }

    @JvmStatic
    fun getIntProperty(key: String, defaultValue: Int): Int {
        return if (!isBelowAndroidP()) {
            SystemPropertiesEx.getInt(key, defaultValue)
        } else {
            SystemPropertyAdapter.getSysIntProperty(key, defaultValue)
        }
    }

    /**
     * Re-evaluated on every call rather than cached.
     */
    private fun isBelowAndroidP() = Build.VERSION.SDK_INT < Build.VERSION_CODES.P
}
