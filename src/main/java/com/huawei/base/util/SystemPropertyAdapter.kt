/*
 * Reads Android system properties by reflectively calling the static get, getBoolean and getInt
 * methods of android.os.SystemProperties. All four methods repeat the same steps: look up the
 * class, find the method by exact parameter types, invoke it with the key and a default, then log
 * the value. Any caught reflection failure is logged and the method falls back to its default,
 * which is null for getSysProperty and the caller's value for the others. The class and method are
 * looked up again on every call; nothing is cached between calls.
 */
package com.huawei.base.util

import com.huawei.base.log.Logger
import java.lang.reflect.InvocationTargetException

object SystemPropertyAdapter {
    @JvmStatic
    fun getSysProperty(key: String): String? {
        var returnValue: String? = null
        try {
            // android.os.SystemProperties is a hidden class, so it is reached through reflection
            val className = "android.os.SystemProperties"
            val cls = Class.forName(className)
            val defaultValue: String? = null
            val paramTypes = arrayOf<Class<*>?>(String::class.java, String::class.java)
            // getMethod needs the exact parameter types, here two Strings, to select the
            // two-argument overload rather than get(String).
            val get = cls.getMethod("get", *paramTypes)
            val params = arrayOf<Any?>(key, defaultValue)
            // For a static method, invoke ignores the receiver, so passing cls behaves the same as
            // passing null.
            returnValue = get.invoke(cls, *params) as String?
            Logger.logInfo("HwLowerSdkAdapter", "value: $returnValue")
        } catch (ex: NoSuchMethodException) {
            Logger.logError("HwLowerSdkAdapter", "getSysProperty NoSuchMethodException")
        } catch (ex: ClassNotFoundException) {
            Logger.logError("HwLowerSdkAdapter", "getSysProperty ClassNotFoundException")
        } catch (ex: SecurityException) {
            Logger.logError("HwLowerSdkAdapter", "getSysProperty SecurityException")
        } catch (ex: IllegalAccessException) {
            Logger.logError("HwLowerSdkAdapter", "getSysProperty IllegalAccessException")
        } catch (ex: IllegalArgumentException) {
            Logger.logError("HwLowerSdkAdapter", "getSysProperty IllegalArgumentException")
        } catch (ex: InvocationTargetException) {
            Logger.logError("HwLowerSdkAdapter", "getSysProperty InvocationTargetException")
        }
        return returnValue
    }

    @JvmStatic
    fun getSysPropertyWithDefault(key: String, defaultValue: String): String {
        var returnValue = defaultValue
        try {
            // android.os.SystemProperties is a hidden class, so it is reached through reflection
            val className = "android.os.SystemProperties"
            val cls = Class.forName(className)
            val paramTypes = arrayOf<Class<*>?>(String::class.java, String::class.java)
            val get = cls.getMethod("get", *paramTypes)
            val params = arrayOf<Any?>(key, defaultValue)
            val tempGet = get.invoke(cls, *params) as String?
            if (tempGet != null) {
                returnValue = tempGet
            }
            Logger.logInfo("HwLowerSdkAdapter", "value: $returnValue")
        } catch (ex: NoSuchMethodException) {
            Logger.logError("HwLowerSdkAdapter", "getSysProperty NoSuchMethodException")
        } catch (ex: ClassNotFoundException) {
            Logger.logError("HwLowerSdkAdapter", "getSysProperty ClassNotFoundException")
        } catch (ex: SecurityException) {
            Logger.logError("HwLowerSdkAdapter", "getSysProperty SecurityException")
        } catch (ex: IllegalAccessException) {
            Logger.logError("HwLowerSdkAdapter", "getSysProperty IllegalAccessException")
        } catch (ex: IllegalArgumentException) {
            Logger.logError("HwLowerSdkAdapter", "getSysProperty IllegalArgumentException")
        } catch (ex: InvocationTargetException) {
            Logger.logError("HwLowerSdkAdapter", "getSysProperty InvocationTargetException")
        }
        return returnValue
    }

    @JvmStatic
    fun getSysBooleanProperty(key: String, defaultValue: Boolean): Boolean {
        var returnValue = defaultValue
        try {
            // android.os.SystemProperties is a hidden class, so it is reached through reflection
            val className = "android.os.SystemProperties"
            val cls = Class.forName(className)
            // getBoolean declares a primitive boolean parameter, so javaPrimitiveType is required.
            // Boolean::class.java would be the boxed type, and getMethod would throw
            // NoSuchMethodException.
            val paramTypes =
                arrayOf<Class<*>?>(String::class.java, Boolean::class.javaPrimitiveType)
            val get = cls.getMethod("getBoolean", *paramTypes)
            val params = arrayOf<Any?>(key, defaultValue)
            // invoke returns the primitive result boxed as a Boolean. The null check runs before
            // the cast unboxes it.
            val tempGet = get.invoke(cls, *params)
            if (tempGet != null) {
                returnValue = (tempGet as Boolean?)!!
            }
            Logger.logInfo("HwLowerSdkAdapter", "value: $returnValue")
        } catch (ex: NoSuchMethodException) {
            Logger.logError("HwLowerSdkAdapter", "getSysProperty NoSuchMethodException")
        } catch (ex: ClassNotFoundException) {
            Logger.logError("HwLowerSdkAdapter", "getSysProperty ClassNotFoundException")
        } catch (ex: SecurityException) {
            Logger.logError("HwLowerSdkAdapter", "getSysProperty SecurityException")
        } catch (ex: IllegalAccessException) {
            Logger.logError("HwLowerSdkAdapter", "getSysProperty IllegalAccessException")
        } catch (ex: IllegalArgumentException) {
            Logger.logError("HwLowerSdkAdapter", "getSysProperty IllegalArgumentException")
        } catch (ex: InvocationTargetException) {
            Logger.logError("HwLowerSdkAdapter", "getSysProperty InvocationTargetException")
        }
        return returnValue
    }

    @JvmStatic
    fun getSysIntProperty(key: String, defaultValue: Int): Int {
        var returnValue = defaultValue
        try {
            // android.os.SystemProperties is a hidden class, so it is reached through reflection
            val className = "android.os.SystemProperties"
            val cls = Class.forName(className)
            // Int::class.javaPrimitiveType is int.class, which matches getInt's primitive
            // parameter.
            val paramTypes = arrayOf<Class<*>?>(String::class.java, Int::class.javaPrimitiveType)
            val get = cls.getMethod("getInt", *paramTypes)
            val params = arrayOf<Any?>(key, defaultValue)
            val tempGet = get.invoke(cls, *params)
            if (tempGet != null) {
                returnValue = (tempGet as Int?)!!
            }
            Logger.logInfo("HwLowerSdkAdapter", "value: $returnValue")
        } catch (ex: NoSuchMethodException) {
            Logger.logError("HwLowerSdkAdapter", "getSysProperty NoSuchMethodException")
        } catch (ex: ClassNotFoundException) {
            Logger.logError("HwLowerSdkAdapter", "getSysProperty ClassNotFoundException")
        } catch (ex: SecurityException) {
            Logger.logError("HwLowerSdkAdapter", "getSysProperty SecurityException")
        } catch (ex: IllegalAccessException) {
            Logger.logError("HwLowerSdkAdapter", "getSysProperty IllegalAccessException")
        } catch (ex: IllegalArgumentException) {
            Logger.logError("HwLowerSdkAdapter", "getSysProperty IllegalArgumentException")
        } catch (ex: InvocationTargetException) {
            Logger.logError("HwLowerSdkAdapter", "getSysProperty InvocationTargetException")
        }
        return returnValue
    }
}
