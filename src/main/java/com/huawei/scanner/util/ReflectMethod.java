package com.huawei.scanner.util;

import java.lang.reflect.Method;

/**
 * One static method of a ReflectClass, looked up by name and parameter types. A missing method
 * makes every call return null.
 */
public class ReflectMethod {
    private static final String TAG = "ReflectMethod";

    private Method method;

    public ReflectMethod(ReflectClass reflectClass, String methodName, Class<?>... paramTypes) {
        Class<?> clazz = reflectClass == null ? null : reflectClass.getClazz();
        if (clazz == null) {
            return;
        }
        try {
            method = clazz.getMethod(methodName, paramTypes);
        } catch (NoSuchMethodException e) {
            Log.e(TAG, "method not found: " + methodName);
        }
    }

    public Object invokeS(Object... args) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(null, args);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            Log.e(TAG, "invoke failed: " + method.getName());
            return null;
        }
    }
}
