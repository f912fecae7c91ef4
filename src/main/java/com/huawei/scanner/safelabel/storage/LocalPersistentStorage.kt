/*
 * Gives named key-value storage that moves itself from SharedPreferences to MMKV. Every read or
 * write calls getDelegate, which, under the subclass lock, opens a fresh MmkvStorage and uses it
 * when its transfer flag is set. Otherwise only the main process imports the same-named
 * SharedPreferences and, on success, uses MMKV. In any other case the call goes to a
 * SharedPreferencesStorage of that name, so other processes keep using the old file until the main
 * process has migrated. Subclasses supply the name, label type and lock.
 */
package com.huawei.scanner.safelabel.storage

import com.huawei.base.log.Logger
import com.huawei.base.util.ProcessUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.privacy.prefs.getSharedPreferencesSafely

abstract class LocalPersistentStorage {

    abstract fun getLock(): Any

    abstract fun getStorageName(): String

    abstract fun getSafeLabelType(): String

    private fun importLegacyData(storage: MmkvStorage): Boolean {
        val context = BaseAppUtil.getContext()
        val preferences = context.getSharedPreferencesSafely(getStorageName(), 0)
        return if (preferences == null) {
            Logger.info(tag, "sp olderData is null")
            false
        } else storage.importFromSharedPreferences(preferences)
    }

    private fun isTransferred(mmkv: MmkvStorage): Boolean {
        return mmkv.getBoolean(transferKey, false)
    }

    private fun getDelegate(): KeyValueStore {
        // The lock keeps two threads from importing the legacy file into the same store at once; a
        // new MmkvStorage, with its label applied, is made on each call.
        synchronized(getLock()) {
            val mmkv = MmkvStorage(getStorageName(), getSafeLabelType())
            if (isTransferred(mmkv)) {
                return mmkv
            }

            val context = BaseAppUtil.getContext()
            if (ProcessUtil.isMainProcess(context) && importLegacyData(mmkv)) {
                return mmkv
            }

            return SharedPreferencesStorage(getStorageName())
        }
    }

    fun clear() {
        getDelegate().clear()
    }

    /**
     * Unlike getDelegate, this runs the import without taking the lock and in any process, and
     * returns true once the flag is already set or the import succeeds.
     */
    fun isStorageReady(): Boolean {
        val mmkv = MmkvStorage(getStorageName(), getSafeLabelType())
        if (isTransferred(mmkv)) {
            return true
        }

        return importLegacyData(mmkv)
    }

    operator fun contains(key: String): Boolean {
        return getDelegate().contains(key)
    }

    fun getBoolean(key: String, default: Boolean): Boolean {
        return getDelegate().getBoolean(key, default)
    }

    fun getFloat(key: String, default: Float): Float {
        return getDelegate().getFloat(key, default)
    }

    fun getInt(key: String, default: Int): Int {
        return getDelegate().getInt(key, default)
    }

    fun getLong(key: String, default: Long): Long {
        return getDelegate().getLong(key, default)
    }

    fun getString(key: String, defaultValue: String): String? {
        return getDelegate().getString(key, defaultValue)
    }

    fun remove(key: String) {
        getDelegate().remove(key)
    }

    fun putBoolean(key: String, value: Boolean) {
        getDelegate().putBoolean(key, value)
    }

    fun putFloat(key: String, value: Float) {
        getDelegate().putFloat(key, value)
    }

    fun putInt(key: String, value: Int) {
        getDelegate().putInt(key, value)
    }

    fun putLong(key: String, value: Long) {
        getDelegate().putLong(key, value)
    }

    fun putString(key: String, value: String) {
        getDelegate().putString(key, value)
    }

    companion object {
        private const val transferKey = "isTransferKey"

        private const val tag = "LocalPersistentStorage"
    }
}
