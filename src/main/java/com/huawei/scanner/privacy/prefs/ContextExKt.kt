/*
 * Wraps Context.getSharedPreferences so that any exception it throws is logged and swallowed, and
 * the caller gets null instead of a crash; an IllegalStateException differs only in its log
 * message.
 */
package com.huawei.scanner.privacy.prefs

import android.content.Context
import android.content.SharedPreferences
import com.huawei.base.log.Logger

fun Context.getSharedPreferencesSafely(name: String, mode: Int): SharedPreferences? {
    var sp: SharedPreferences? = null
    try {
        sp = getSharedPreferences(name, mode)
    } catch (exception: IllegalStateException) {
        Logger.logError("ContextEx", "getSharedPreferencesSafely IllegalStateException")
    } catch (exception: Exception) {
        Logger.logError("ContextEx", "getSharedPreferencesSafely Exception")
    }
    return sp
}
