/*
 * Resolves a class by name once at construction, then looks up or calls its members by reflection,
 * returning null instead of throwing when the class, method or field cannot be found.
 * ReflectMethod builds on findMethod and getClazz, while invokeS and getStaticField act on public
 * static members directly. A missing class is only logged at debug level, and every later call
 * then yields null.
 */
package com.huawei.scanner.commonutil

import com.huawei.base.log.Logger
import java.lang.reflect.Method
import java.lang.reflect.Modifier

/**
 * 反射获取类，后续获取方法
 */
class ReflectClass(className: String, vararg ctorParamTypes: Class<*>) {
    companion object {
        private const val TAG = "ReflectClass"
    }

    private val clazz: Class<*>?

    init {
        clazz = loadClass(className)
        clazz?.run {
            methods
        }
    }

    private fun loadClass(className: String): Class<*>? {
        var clazz: Class<*>? = null
        try {
            clazz = Class.forName(className)
        } catch (exception: ClassNotFoundException) {
            Logger.logDebug(TAG, "ClassNotFoundException: $className")
        }

        return clazz
    }

    fun findMethod(method: String?, vararg paramTypes: Class<*>): Method? {
        var foundMethod: Method? = null
        clazz?.run {
            if (method != null) {
                try {
                    // getDeclaredMethod matches the exact parameter types and sees methods of any
                    // visibility declared on this class, but not inherited ones.
                    foundMethod = getDeclaredMethod(method, *paramTypes)
                } catch (exception: NoSuchMethodException) {
                    Logger.logError(TAG, "getDeclaredMethod Exception:${exception.message}")
                }
            }
        }
        return foundMethod
    }

    fun getClazz(): Class<*>? {
        return clazz
    }

    /**
     * Calls the first public static method of this name whose parameters accept the arguments.
     */
    fun invokeS(methodName: String, vararg args: Any?): Any? {
        // Unlike findMethod, this scans public methods, inherited ones included; a missing class
        // returns null at once.
        for (method in clazz?.methods ?: return null) {
            if (method.name != methodName || !Modifier.isStatic(method.modifiers) ||
                method.parameterTypes.size != args.size) {
                continue
            }
            try {
                // A void or null-returning method also gives null, so callers cannot tell that
                // result from a failure.
                return method.invoke(null, *args)
            } catch (exception: IllegalArgumentException) {
                // Another overload with the same parameter count may fit.
            } catch (exception: ReflectiveOperationException) {
                // Access errors and exceptions thrown by the target, which arrive wrapped in
                // InvocationTargetException, end the search instead of trying further overloads.
                Logger.logError(TAG, "invoke failed: $methodName")
                return null
            }
        }
        return null
    }

    /**
     * Reads a public static field, or null if there is none.
     */
    fun getStaticField(fieldName: String): Any? {
        return try {
            // getField finds public fields, inherited ones included; a missing field throws
            // NoSuchFieldException, caught below.
            clazz?.getField(fieldName)?.get(null)
        } catch (exception: ReflectiveOperationException) {
            Logger.logError(TAG, "field not found: $fieldName")
            null
        }
    }
}
