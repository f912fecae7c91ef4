package com.huawei.scanner.util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reflective access to a class by name. A class that cannot be loaded makes every call return
 * null.
 */
public class ReflectClass {
    private static final String TAG = "ReflectClass";

    private Class<?> clazz;

    public ReflectClass(String className) {
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            Log.e(TAG, "class not found: " + className);
        }
    }

    Class<?> getClazz() {
        return clazz;
    }

    /**
     * Calls the first public static method of this name whose parameters accept the arguments.
     */
    public Object invokeS(String methodName, Object... args) {
        if (clazz == null) {
            return null;
        }
        for (Method method : clazz.getMethods()) {
            if (!method.getName().equals(methodName) || !Modifier.isStatic(method.getModifiers())
                    || method.getParameterTypes().length != args.length) {
                continue;
            }
            try {
                return method.invoke(null, args);
            } catch (IllegalArgumentException e) {
                // Another overload with the same parameter count may fit.
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "invoke failed: " + methodName);
                return null;
            }
        }
        return null;
    }

    /**
     * Reads a public static field, or null if there is none.
     */
    public Object getStaticField(String fieldName) {
        if (clazz == null) {
            return null;
        }
        try {
            return clazz.getField(fieldName).get(null);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "field not found: " + fieldName);
            return null;
        }
    }
}
