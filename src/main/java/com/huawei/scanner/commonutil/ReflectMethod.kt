/*
 * Binds one method, found through a ReflectClass at construction, and invokes it on demand; class
 * and method are resolved only once, so repeated invoke2 calls reuse them, and either being
 * missing makes invoke2 return null.
 */
package com.huawei.scanner.commonutil

import com.huawei.base.log.Logger
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.Locale

/**
 * 反射获取类方法
 */
class ReflectMethod(reflectClass: ReflectClass, method: String?, vararg paramTypes: Class<*>) {
    companion object {
        private const val TAG = "ReflectMethod"
    }

    private val hClass: Class<*>? = reflectClass.getClazz()

    private val mMethod: Method? = reflectClass.findMethod(method, *paramTypes)

    /**
     * 反射invoke方法
     *
     * @param instance 对象实例
     * @param args 入口参数类型
     * @return invoke 结果
     */
    fun invoke2(instance: Any?, vararg args: Any?): Any? {
        if (hClass == null) {
            return null
        }
        mMethod?.run {
            var result: Any? = null
            try {
                // Pass null as instance for a static method. Exceptions from the target arrive
                // wrapped in InvocationTargetException and, like access errors, are logged and
                // leave the result null.
                result = invoke(instance, *args)
            } catch (exception: IllegalAccessException) {
                Logger.logError(TAG, String.format(Locale.ROOT, "invoke(%s) IllegalAccessException", name))
            } catch (exception: InvocationTargetException) {
                Logger.logError(TAG,
                    String.format(Locale.ROOT, "invoke(%s) InvocationTargetException", name))
            }
            return result
        }
        return null
    }
}
