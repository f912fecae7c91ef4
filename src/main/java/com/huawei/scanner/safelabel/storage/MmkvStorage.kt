/*
 * Implements KeyValueStore over an MMKV file opened in multi-process mode, applying the S2 or S3
 * file label to rootDir/fileName when constructed. The MMKV handle opens lazily on first use;
 * while it is null, getters return their default and writes do nothing.
 * importFromSharedPreferences copies a legacy file and sets the transfer flag that
 * LocalPersistentStorage checks.
 */
package com.huawei.scanner.safelabel.storage

import android.content.SharedPreferences
import com.huawei.base.log.Logger
import com.huawei.base.util.SafeLabelUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.tencent.mmkv.MMKV

/**
 * mmkv data store
 *
 * @param fileName file name
 * @param safelyLabel security tag
 */
class MmkvStorage(private val fileName: String, private val safelyLabel: String): KeyValueStore {

    private val tag = "MmkvImpl"
    /**
     * Must equal the key LocalPersistentStorage reads, or migrated stores would be treated as
     * unmigrated.
     */
    private val transferKey = "isTransferKey"
    var mmkv: MMKV? = null
        get() {
            // If MMKV was not yet initialized, mmkvWithID throws IllegalStateException; MMKV is
            // then initialized with the app context and opened again, and a second failure
            // propagates.
            if (field == null) {
                try {
                    field = MMKV.mmkvWithID(fileName, MMKV.MULTI_PROCESS_MODE)
                } catch (e: IllegalStateException) {
                    Logger.error(tag, "MMKV init fail")
                    MMKV.initialize(BaseAppUtil.getContext())
                    field = MMKV.mmkvWithID(fileName, MMKV.MULTI_PROCESS_MODE)
                }
            }
            return field
        }
        /**
         * Only importFromSharedPreferences resets it to null; the next access reopens the file.
         */
        private set

    init {
        val rootDir = getRootDir()
        initRootDir(rootDir)
    }

    private fun initRootDir(rootPath: String) {
        // A null root dir becomes "", so the path is just "/" plus the name, e.g.
        // "/translate_good".
        val filePath = "$rootPath" + "/" + fileName
        // Only exactly "safe_label_s3" selects S3; every other value, including "safe_label_s2"
        // used by the fixed subclasses, gets S2.
        if ("safe_label_s3" == safelyLabel) {
            SafeLabelUtil.applyS3Label(BaseAppUtil.getContext(), filePath)
        } else {
            SafeLabelUtil.applyS2Label(BaseAppUtil.getContext(), filePath)
        }
    }

    private fun getRootDir(): String {
        val dir = MMKV.getRootDir()
        return dir ?: ""
    }

    override fun contains(key: String): Boolean {
        return mmkv?.containsKey(key) ?: false
    }

    override fun getBoolean(key: String, default: Boolean): Boolean {
        return mmkv?.decodeBool(key, default)?: default
    }

    override fun getString(key: String, defaultValue: String): String? {
        return mmkv?.decodeString(key, defaultValue) ?: defaultValue
    }

    override fun clear() {
        mmkv?.let {
            // The transfer flag is read before clearAll and written back afterwards, so
            // getDelegate still sees the store as migrated and does not import the legacy file
            // again.
            val transferred = it.decodeBool(transferKey, false)
            it.clearAll()
            if (transferred) {
                it.encode(transferKey, true)
            }
        }
    }

    override fun putLong(key: String, value: Long) {
        mmkv?.encode(key, value)
    }

    override fun putFloat(key: String, value: Float) {
        mmkv?.encode(key, value)
    }

    override fun getInt(key: String, default: Int): Int {
        return mmkv?.decodeInt(key, default) ?: default
    }

    override fun putBoolean(key: String, value: Boolean) {
        mmkv?.encode(key, value)
    }

    override fun remove(key: String) {
        mmkv?.removeValueForKey(key)
    }

    override fun getFloat(key: String, default: Float): Float {
        return mmkv?.decodeFloat(key, default) ?: default
    }

    override fun getLong(key: String, default: Long): Long {
        return mmkv?.decodeLong(key, default) ?: default
    }

    override fun putInt(key: String, value: Int) {
        mmkv?.encode(key, value)
    }

    override fun putString(key: String, value: String) {
        mmkv?.encode(key, value)
    }

    /**
     * Import data from preferences
     *
     * @param oldData legacy data
     * @return is import data successfully
     */
    fun importFromSharedPreferences(oldData: SharedPreferences): Boolean {
        val start = System.currentTimeMillis()

        // Returns false without importing when the handle could not be opened.
        val store = mmkv ?: return false
        store.importFromSharedPreferences(oldData)
        val end = System.currentTimeMillis()
        Logger.info(tag, "importFromSharedPreference need ${end - start}ms")
        // Read the flag back right after migration to verify it was written
        store.encode(transferKey, true)
        if (!store.decodeBool(transferKey, false)) {
            Logger.error(tag,"isTransferKey error")
            // On failure the handle is closed and dropped, and returning false makes the caller
            // fall back to SharedPreferencesStorage.
            store.close()
            mmkv = null
            return false
        }
        return true
    }
}
