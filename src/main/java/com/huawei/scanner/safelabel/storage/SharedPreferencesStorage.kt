/*
 * Implements KeyValueStore over one SharedPreferences file opened once at construction. If that
 * file could not be obtained, every getter returns its default, contains returns false and every
 * write is skipped. Writes use apply, so they reach disk asynchronously, while clear uses commit
 * and finishes before returning.
 */
package com.huawei.scanner.safelabel.storage

import android.content.SharedPreferences
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.privacy.prefs.getSharedPreferencesSafely

class SharedPreferencesStorage(preferenceName: String): KeyValueStore {

    /**
     * Null when getSharedPreferencesSafely gave no preferences; it is not reassigned after init.
     */
    private var preferences: SharedPreferences? = null

    init {
        preferences = BaseAppUtil.getContext().getSharedPreferencesSafely(preferenceName, 0)
    }

    override fun contains(key: String): Boolean {
        return preferences?.contains(key) ?: false
    }

    override fun getBoolean(key: String, default: Boolean): Boolean {
        return preferences?.getBoolean(key, default) ?: default
    }

    override fun getString(key: String, defaultValue: String): String? {
        // The platform returns defaultValue for a missing key; the elvis also covers a null
        // handle.
        return preferences?.getString(key, defaultValue) ?: defaultValue
    }

    override fun clear() {
        // A fresh editor is made per call; with a null handle, all three steps are skipped.
        val editor = preferences?.edit()
        editor?.clear()
        editor?.commit()
    }

    override fun putLong(key: String, value: Long) {
        val editor = preferences?.edit()
        editor?.putLong(key, value)
        // apply updates memory at once and writes to disk in the background.
        editor?.apply()
    }

    override fun putFloat(key: String, value: Float) {
        val editor = preferences?.edit()
        editor?.putFloat(key, value)
        editor?.apply()
    }

    override fun getInt(key: String, default: Int): Int {
        return preferences?.getInt(key, default) ?: default
    }

    override fun putBoolean(key: String, value: Boolean) {
        val editor = preferences?.edit()
        editor?.putBoolean(key, value)
        editor?.apply()
    }

    override fun remove(key: String) {
        val editor = preferences?.edit()
        editor?.remove(key)
        editor?.apply()
    }

    override fun getFloat(key: String, default: Float): Float {
        return preferences?.getFloat(key, default) ?: default
    }

    override fun getLong(key: String, default: Long): Long {
        return preferences?.getLong(key, default) ?: default
    }

    override fun putInt(key: String, value: Int) {
        val editor = preferences?.edit()
        editor?.putInt(key, value)
        editor?.apply()
    }

    override fun putString(key: String, value: String) {
        val editor = preferences?.edit()
        editor?.putString(key, value)
        editor?.apply()
    }
}
