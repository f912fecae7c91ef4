package com.huawei.scanner.commonutil

import com.huawei.base.log.Logger
import java.lang.reflect.Method

/**
 * 反射获取类，后续获取方法
 */
class ReflectClass(className: String, vararg ctorParamTypes: Class<*>) {
    companion object {
        private const val TAG = "ReflectClass"
    }

    private val clazz: Class<*>?

    init {
        // Class.forName also initializes the class, running its static initializers. A missing
        // class leaves clazz null, and every later lookup returns null.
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
                    // getDeclaredMethod sees only methods declared on this class, private ones
                    // included, and not inherited ones.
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
}
