/*
 * Keeps one process-wide instance that reads and writes preferences by key through PreferenceUtil,
 * and adds typed accessors for fixed keys from PreferenceConstants. Each named getter or setter
 * logs through Logger.flowCheck and then calls the generic getPref or storePref method for its
 * type. The methods that take a nullable key handle null this way: a read returns the caller's
 * default, a contains check returns false, and a store writes nothing. One getPrefString overload
 * reads a named SharedPreferences file directly from a Context instead.
 */
package com.huawei.hitouch.hitouchcommon.common.sharepreference

import android.content.Context
import android.content.SharedPreferences
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import org.koin.core.component.KoinComponent

/**
 * The constructor is private, so getInstance is the only way to get an instance and every caller
 * shares one object.
 */
class DefaultSharedPreferencesManager private constructor(context: Context) : KoinComponent {
    fun deletePrefString(preferenceKey: String) {
        PreferenceUtil.removeKey(preferenceKey)
    }

    fun getHiTouchLastQuickExit(defaultValue: Long): Long {
        Logger.flowCheck(TAG, "getHiTouchHiTouchLastQuickExit")
        return getPrefLong(PreferenceConstants.PREFERENCE_KEY_HITOUCH_LAST_QUICK_EXIT, defaultValue)
    }

    /**
     * Reads the Boolean stored under hitouch_resource_update_state, a different key string from
     * HITOUCH_RESOURCE_UPDATE_ENABLED, so the two never share an entry.
     */
    fun getHiTouchResourceUpdateState(defaultValue: Boolean): Boolean {
        Logger.flowCheck(TAG, "getHiTouchResourceUpdateState")
        return getPrefBoolean(PreferenceConstants.PREFERENCE_KEY_HITOUCH_RESOURCE_UPDATE_STATE, defaultValue)
    }

    fun getHiTouchState(defaultValue: Boolean): Boolean {
        Logger.flowCheck(TAG, "getHiTouchState")
        return getPrefBoolean(PreferenceConstants.PREFERENCE_KEY_HITOUCH_STATE, defaultValue)
    }

    fun getUserAllowGotoThirdApp(defaultValue: Boolean): Boolean {
        Logger.flowCheck(TAG, "getUserAllowGotoThirdApp")
        return getPrefBoolean(PreferenceConstants.PREFERENCE_KEY_USER_ALLOW_GOTO_THIRD_APP, defaultValue)
    }

    fun getHiTouchTriggerTimeAdaptionCount(defaultValue: Int): Int {
        Logger.flowCheck(TAG, "getHiTouchTriggerTimeAdaptionCount")
        return getPrefInt(PreferenceConstants.PREFERENCE_KEY_HITOUCH_TRIGGER_TIME_ADAPTION_COUNT, defaultValue)
    }

    /**
     * With a null key PreferenceUtil is never called and defaultValue is returned as given; for
     * example, getPrefBoolean(null, true) gives true, and getPrefInt and getPrefLong follow the
     * same rule.
     */
    fun getPrefBoolean(key: String?, defaultValue: Boolean): Boolean {
        return if (key != null) {
            PreferenceUtil.readBooleanOrDefault(key, defaultValue)
        } else {
            defaultValue
        }
    }

    fun getPrefInt(key: String?, defaultValue: Int): Int {
        return if (key != null) {
            PreferenceUtil.readInt(key, defaultValue)
        } else {
            defaultValue
        }
    }

    fun getPrefLong(key: String?, defaultValue: Long): Long {
        return if (key != null) {
            PreferenceUtil.readLong(key, defaultValue)
        } else {
            defaultValue
        }
    }

    fun getPrefString(preferenceKey: String, defaultValue: String): String {
        return PreferenceUtil.readString(preferenceKey, defaultValue)
    }

    /**
     * A null key gives false without consulting storage, so a false result does not tell a null
     * key apart from an absent entry.
     */
    fun isContainsPreferenceKey(key: String?): Boolean {
        return if (key != null) {
            PreferenceUtil.containsKey(key)
        } else {
            false
        }
    }

    fun setHiTouchLastQuickExit(lastQuickExit: Long) {
        Logger.flowCheck(TAG, "setHiTouchLastQuickExit:  " + lastQuickExit)
        storePrefLong(PreferenceConstants.PREFERENCE_KEY_HITOUCH_LAST_QUICK_EXIT, lastQuickExit)
    }

    fun setHiTouchTriggerTimeAdaptionCount(count: Int) {
        Logger.flowCheck(TAG, "setHiTouchTriggerTimeAdaptionCount:  " + count)
        storePrefInt(PreferenceConstants.PREFERENCE_KEY_HITOUCH_TRIGGER_TIME_ADAPTION_COUNT, count)
    }

    fun setUserAllowGotoThirdApp(allowed: Boolean) {
        Logger.flowCheck(TAG, "setUserAllowGotoThirdApp:  " + allowed)
        storePrefBoolean(PreferenceConstants.PREFERENCE_KEY_USER_ALLOW_GOTO_THIRD_APP, allowed)
    }

    fun storePrefBoolean(key: String?, value: Boolean) {
        if (key != null) {
            PreferenceUtil.writeBooleanFlag(key, value)
        }
    }

    fun storePrefInt(key: String?, value: Int) {
        if (key != null) {
            PreferenceUtil.writeInt(key, value)
        }
    }

    fun storePrefLong(key: String?, value: Long) {
        if (key != null) {
            PreferenceUtil.writeLong(key, value)
        }
    }

    /**
     * Nothing is written when either key or value is null, so any stored value stays;
     * deletePrefString is the way to clear an entry.
     */
    fun storePrefString(key: String?, value: String?) {
        if (key != null && value != null) {
            PreferenceUtil.writeString(key, value)
        }
    }

    /**
     * Reads the named file with Context.getSharedPreferences in MODE_PRIVATE and does not go
     * through PreferenceUtil; a null context returns defaultValue without touching storage.
     */
    fun getPrefString(context: Context?, prefName: String?, key: String?, defaultValue: String): String {
        return if (context == null) {
            defaultValue
        } else {
            val sharedPreferences: SharedPreferences? = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
            if (sharedPreferences != null) {
                sharedPreferences.getString(key, defaultValue).toString()
            } else {
                defaultValue
            }
        }
    }

    companion object {
        private const val TAG = "DefaultSharedPreferencesManager"

        /**
         * Built on first access from BaseAppUtil.getContext(); SYNCHRONIZED mode runs the
         * initializer once even when threads race, and all of them see the same instance.
         */
        private val instanceDelegate: Lazy<DefaultSharedPreferencesManager> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DefaultSharedPreferencesManager(BaseAppUtil.getContext()) }

        @JvmStatic
        fun getInstance(context: Context): DefaultSharedPreferencesManager {
            return getInstance()
        }

        @JvmStatic
        fun getInstance(): DefaultSharedPreferencesManager {
            return instanceDelegate.value
        }
    }
}
