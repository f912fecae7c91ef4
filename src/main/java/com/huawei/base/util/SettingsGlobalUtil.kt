/*
 * Writes an integer into Settings.Global and returns the provider's result. A SecurityException,
 * raised when the caller lacks permission to write, is logged and turned into false. Other
 * exceptions propagate.
 */
package com.huawei.base.util

import android.content.Context
import android.provider.Settings
import com.huawei.base.log.Logger

object SettingsGlobalUtil {

    /**
     * putInt
     */
    @JvmStatic
    fun putGlobalInt(context: Context, name: String, value: Int): Boolean {
        try {
            return Settings.Global.putInt(context.contentResolver, name, value)
        } catch (e: SecurityException) {
            Logger.logError("SettingsGlobalUtil", "putInt SecurityException:" + e.message)
        }
        return false
    }
}
