/*
 * Wraps Java reflection lookups and calls so that the caught failures are logged and reported as
 * null instead of thrown.
 */
package com.huawei.hitouch.hitouchcommon.common.util;

import android.text.TextUtils;

import com.huawei.base.log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtil{
    private static final String TAG = "ReflectUtil";
    private ReflectUtil(){
    }

    public static Method getMethod(Class<?> cls, String methodName, Class<?>... paramTypes) {
        // A null class, as MonitorUtil gets when its platform class is missing, or an empty name
        // gives null without any lookup.
        if (cls == null || TextUtils.isEmpty(methodName)) {
            return null;
        }
        try {
            // Class.getMethod finds only public methods, including inherited ones.
            return cls.getMethod(methodName, paramTypes);
        } catch (SecurityException e) {
            Logger.error(TAG, "SecurityException ");
        } catch (NoSuchMethodException e) {
            Logger.error(TAG, "NoSuchMethodException ");
        }
        return null;
    }

    public static Class<?> getClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            Logger.error(TAG, "ClassNotFoundException");
        }
        return null;
    }

    public static Object invoke(Object obj, Method method, Object... args) {
        if (method == null) {
            Logger.error(TAG, "method==null");
            return null;
        }
        try {
            return method.invoke(obj, args);
        } catch (InvocationTargetException e) {
            Logger.error(TAG, "InvocationTargetException ");
        } catch (IllegalAccessException e) {
            Logger.error(TAG, "IllegalAccessException ");
        }
        // Reached only after one of the two caught exceptions; other exceptions, such as
        // IllegalArgumentException, are not caught here and reach the caller.
        Logger.error(TAG, "UnsupportedOperationException");
        return null;
    }

    public static boolean judgeInvokeResult(Object obj, Method method, Object... args){
        // Method.invoke returns null for a void method, so such a call counts as failed here, as
        // does any caught exception.
        Object actionResult = invoke(obj, method, args);
        return actionResult != null;
    }
}
