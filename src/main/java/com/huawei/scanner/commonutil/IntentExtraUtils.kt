/*
 * Wraps reads and writes of Intent and Bundle extras so that a null container, a missing key or an
 * exception raised while unparcelling the extras never reaches the caller. Each getter starts from
 * a fallback value (null or the caller's default), replaces it only if the platform call succeeds,
 * and logs a fixed message under TAG otherwise. The put functions return the same Intent so calls
 * can be chained, or the unchanged input when the write fails. The object keeps no state, so the
 * functions may be called in any order.
 */
package com.huawei.scanner.commonutil

import android.content.Intent
import android.os.BadParcelableException
import android.os.Bundle
import android.os.Parcelable
import com.huawei.base.log.Logger
import java.io.Serializable
import java.util.ConcurrentModificationException

/**
 * 处理Intent/Bundle中的参数
 *
 */
object IntentExtraUtils {
    /**
     * Log tag shared by every message in this object; the messages carry no key or exception
     * detail.
     */
    private const val TAG = "IntentExtraUtil"

    /**
     * 获取Intent.getBundleExtra
     *
     * @param intent
     * @return
     */
    @JvmStatic
    fun getBundleExtra(intent: Intent?): Bundle? {
        // A null intent skips the block and falls through to the final null. The return inside run
        // leaves getBundleExtra itself, because run is inline.
        intent?.run {
            try {
                return extras
            } catch (ex: BadParcelableException) {
                // Only these two exception types are caught here; any other exception from reading
                // the extras propagates to the caller.
                Logger.logError(TAG, "getBundleExtra BadParcelableException")
            } catch (ex: ClassNotFoundException) {
                Logger.logError(TAG, "getBundleExtra ClassNotFoundException")
            }
        }
        return null
    }

    /**
     * 获取Intent.getParcelableExtra
     *
     * @param intent
     * @param name
     * @param <T>
     * @return
     */
    @JvmStatic
    fun <T : Parcelable?> getParcelableExtra(intent: Intent?, name: String): T? {
        // Starts as null, so a null intent, a missing key and a caught failure all return null. T
        // is not checked at runtime, so a stored value of another Parcelable type shows up only
        // where the caller uses the result.
        var value: T? = null
        try {
            if (intent != null) {
                // BadParcelableException extends RuntimeException, so the catch below also covers
                // parcel errors.
                value = intent.getParcelableExtra(name)
            }
        } catch (ignore: RuntimeException) {
            Logger.logError(TAG, "getParcelableExtra error")
        }
        return value
    }


    /**
     * bundle 获取Parcelable数据
     *
     * @param source
     * @param key
     * @param <T>
     * @return
     */
    @JvmStatic
    fun <T : Parcelable?> getParcelableFromBundle(source: Bundle?, key: String): T? {
        // Same contract as getParcelableExtra, applied to a Bundle the caller already holds, for
        // example one returned by getBundleExtra.
        var bean: T? = null
        try {
            if (source != null) {
                bean = source.getParcelable(key)
            }
        } catch (ignore: RuntimeException) {
            Logger.logError(TAG, "getParcelableExtra error")
        }
        return bean
    }

    /**
     * 安全获取字符串
     *
     * @param source       Bundle
     * @param name         key
     * @param defaultValue default value
     * @return String
     */
    @JvmStatic
    @JvmOverloads
    fun getStringWithDefault(source: Bundle?, name: String, defaultValue: String = ""): String? {
        var value: String? = ""
        try {
            if (source != null) {
                // Bundle.getString returns defaultValue when the key is missing or explicitly
                // mapped to null.
                value = source.getString(name, defaultValue)
            }
        } catch (ignore: ClassNotFoundException) {
            Logger.logError(TAG, "getParcelableStringExtra error")
        } catch (ignore: RuntimeException) {
            Logger.logError(TAG, "getParcelableStringExtra error")
        }
        return value
    }

    /**
     * 安全获取布尔类型
     *
     * @param intent Intent
     * @param name key
     * @return boolean
     */
    @JvmStatic
    fun getBooleanExtra(intent: Intent?, name: String, defaultValue: Boolean): Boolean {
        // Returning early skips the try; the result is the default in this case either way.
        if (intent == null) {
            return defaultValue
        }
        var value = defaultValue
        try {
            // defaultValue comes back when the key is absent.
            value = intent.getBooleanExtra(name, defaultValue)
        } catch (ignore: RuntimeException) {
            Logger.logError(TAG, "getBooleanExtra error")
        }
        return value
    }

    /**
     * 安全获取int类型的值
     *
     * @param intent Intent
     * @param name key
     * @return Int类型的数据
     */
    @JvmStatic
    fun getIntExtra(intent: Intent?, name: String, defaultValue: Int): Int {
        // Same default-first pattern as getBooleanExtra without the early return: value is
        // overwritten only by a successful read.
        var value = defaultValue
        try {
            if (intent != null) {
                value = intent.getIntExtra(name, defaultValue)
            }
        } catch (ignore: RuntimeException) {
            Logger.logError(TAG, "getIntExtra error")
        }
        return value
    }

    /**
     * 安全获取int类型的值
     *
     * @param bundle Bundle
     * @param name key
     * @return Int类型的数据
     */
    @JvmStatic
    fun getIntFromBundle(bundle: Bundle?, name: String, defaultValue: Int): Int {
        // Bundle variant of getIntExtra with the same fallback rules.
        var value = defaultValue
        try {
            if (bundle != null) {
                value = bundle.getInt(name, defaultValue)
            }
        } catch (ignore: RuntimeException) {
            Logger.logError(TAG, "getIntExtra error")
        }
        return value
    }

    /**
     * 安全获取Long类型
     *
     * @param intent Intent
     * @param name key
     * @return long
     */
    @JvmStatic
    fun getLongExtra(intent: Intent?, name: String, defaultValue: Long): Long {
        var value = defaultValue
        try {
            if (intent != null) {
                value = intent.getLongExtra(name, defaultValue)
            }
        } catch (ignore: RuntimeException) {
            Logger.logError(TAG, "getIntExtra error")
        }
        return value
    }

    /**
     * 安全获取字符串类型
     *
     * @param intent Intent
     * @param name key
     * @return 字符串对象
     */
    @JvmStatic
    fun getStringExtra(intent: Intent?, name: String): String? {
        // Null covers both a missing key and a failed read; callers that need a non-null result
        // can use getStringExtraOrDefault.
        var value: String? = null
        try {
            if (intent != null) {
                value = intent.getStringExtra(name)
            }
        } catch (ignore: RuntimeException) {
            Logger.logError(TAG, "getStringExtra error")
        }
        return value
    }

    /**
     * 安全获取Serializable类型的对象
     *
     * @param intent Intent
     * @param name key
     * @return Serializable
     */
    @JvmStatic
    fun getSerializableExtra(intent: Intent?, name: String): Serializable? {
        var value: Serializable? = null
        try {
            if (intent != null) {
                // The value is deserialised on read; errors surfacing as RuntimeException are
                // logged and give null.
                value = intent.getSerializableExtra(name)
            }
        } catch (ignore: RuntimeException) {
            Logger.logError(TAG, "getSerializableExtra error")
        }
        return value
    }

    /**
     * 获取字符串数组
     *
     * @param intent Intent
     * @param name   key
     * @return String数组
     */
    @JvmStatic
    fun getStringArrayExtra(intent: Intent?, name: String): Array<String>? {
        var value: Array<String>? = null
        try {
            if (intent != null) {
                value = intent.getStringArrayExtra(name)
            }
        } catch (ignore: RuntimeException) {
            Logger.logError(TAG, "getStringArrayExtra error")
        }
        return value
    }

    /**
     * 获取F字符串对象
     *
     * @param intent       Intent
     * @param name         key
     * @param defaultValue default value
     * @return String
     */
    @JvmStatic
    fun getStringExtraOrDefault(
            intent: Intent?,
            name: String,
            defaultValue: String
    ): String {
        var value = defaultValue
        try {
            if (intent != null) {
                // A missing key makes getStringExtra return null, and the !! then throws
                // NullPointerException, which the RuntimeException catch absorbs, so value keeps
                // defaultValue. Example: no "title" extra with default "x" returns "x".
                value = intent.getStringExtra(name)!!
            }
        } catch (ignore: RuntimeException) {
            Logger.logError(TAG, "getStringExtra error")
        }
        return value
    }

    /**
     * "permissions"，获取string array 的data
     *
     * @param intent intent
     * @return permissions
     */
    @JvmStatic
    fun getPermissions(intent: Intent?): Array<String>? {
        var permissions: Array<String>? = null
        try {
            if (intent != null) {
                // Same as getStringArrayExtra with the fixed key "permissions".
                permissions = intent.getStringArrayExtra("permissions")
            }
        } catch (runtimeException: RuntimeException) {
            Logger.logError(TAG, "get permissions error")
        }
        return permissions
    }

    /**
     * 保存String类型的数据
     *
     * @param intent Intent
     * @param name key
     * @param value 值
     * @return Intent
     */
    @JvmStatic
    fun putStringExtra(intent: Intent?, name: String, value: String): Intent? {
        // Starts as the input, so a null intent returns null and a caught failure returns the
        // input intent as it is.
        var targetIntent: Intent? = intent
        intent?.run {
            try {
                // putExtra returns the same Intent, so targetIntent stays that object on success.
                // Only BadParcelableException and ConcurrentModificationException are caught;
                // anything else propagates.
                targetIntent = putExtra(name, value)
            } catch (ignore: BadParcelableException) {
                Logger.logError(TAG, "putStringExtra BadParcelableException")
            } catch (ignore: ConcurrentModificationException) {
                Logger.logError(TAG, "putStringExtra ConcurrentModificationException")
            }
        }
        return targetIntent
    }

    /**
     * 保存Boolean类型的数据
     *
     * @param intent Intent
     * @param name key
     * @param value 值
     * @return Intent
     */
    @JvmStatic
    fun putBooleanExtra(intent: Intent?, name: String, value: Boolean): Intent? {
        // Same pattern as putStringExtra: the input intent, or null for null input, is returned
        // whether or not the write succeeds.
        var targetIntent: Intent? = intent
        intent?.run {
            try {
                targetIntent = putExtra(name, value)
            } catch (ignore: BadParcelableException) {
                Logger.logError(TAG, "putBooleanExtra BadParcelableException")
            } catch (ignore: ConcurrentModificationException) {
                Logger.logError(TAG, "putBooleanExtra ConcurrentModificationException")
            }
        }
        return targetIntent
    }

    /**
     * 保存long类型的数据
     *
     * @param intent Intent
     * @param name key
     * @param value 值
     * @return Intent
     */
    @JvmStatic
    fun putLongExtra(intent: Intent?, name: String, value: Long): Intent? {
        // Same pattern as putStringExtra for a Long extra; read it back with getLongExtra, since
        // getIntExtra on this key finds no int mapping and returns its default.
        var targetIntent: Intent? = intent
        intent?.run {
            try {
                targetIntent = putExtra(name, value)
            } catch (ignore: BadParcelableException) {
                Logger.logError(TAG, "putLongExtra BadParcelableException")
            } catch (ignore: ConcurrentModificationException) {
                Logger.logError(TAG, "putLongExtra ConcurrentModificationException")
            }
        }
        return targetIntent
    }

    /**
     * 保存int类型的数据
     *
     * @param intent Intent
     * @param name key
     * @param value 值
     * @return Intent
     */
    @JvmStatic
    fun putIntExtra(intent: Intent?, name: String, value: Int): Intent? {
        // Same pattern as putStringExtra for an Int extra, read back by getIntExtra or
        // getIntFromBundle.
        var targetIntent: Intent? = intent
        intent?.run {
            try {
                targetIntent = putExtra(name, value)
            } catch (ignore: BadParcelableException) {
                Logger.logError(TAG, "putIntExtra BadParcelableException")
            } catch (ignore: ConcurrentModificationException) {
                Logger.logError(TAG, "putIntExtra ConcurrentModificationException")
            }
        }
        return targetIntent
    }
}
