/*
 * Key-value contract that LocalPersistentStorage delegates to, implemented by MmkvStorage and
 * SharedPreferencesStorage; each getter takes a default that both implementations return when the
 * key is missing or their backing handle is null.
 */
package com.huawei.scanner.safelabel.storage

interface KeyValueStore {
    fun contains(key: String): Boolean

    fun getBoolean(key: String, default: Boolean): Boolean

    fun getString(key: String, defaultValue: String): String?

    fun clear()

    fun putLong(key: String, value: Long)

    fun putFloat(key: String, value: Float)

    fun getInt(key: String, default: Int): Int

    fun putBoolean(key: String, value: Boolean)

    fun remove(key: String)

    fun getFloat(key: String, default: Float): Float

    fun getLong(key: String, default: Long): Long

    fun putInt(key: String, value: Int)

    fun putString(key: String, value: String)
}
