/*
 * Looks up a class by name through reflection and calls its public methods by name, returning null
 * whenever the class, the method or the call fails. The constructor caches the class and its
 * public method list, and invokeS resolves a name against that cache. It then invokes the method
 * with the class object as receiver, which suits static methods.
 */
package com.huawei.hivision.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class ReflectUtilClass {
    private static final String TAG = "ocrar_2019_Mar18_1950";

    private Class clazz;

    /**
     * Stays null when the class is not found or listing its methods throws SecurityException, so
     * every later lookup returns null.
     */
    private Method[] methods;

    public ReflectUtilClass(final String className) {
        clazz = getClass(className);
        if (null == clazz) {
            return;
        }
        // get method
        try {
            methods = clazz.getMethods();
        } catch (SecurityException e) {
            ArTranslateLog.error(TAG, "SecurityException: " + className);
        }
    }

    private Method findMethod(final String methodName) {
        if (null == methods) {
            return null;
        }
        // The name getString is redirected to the class's own declared get(String) method; if that
        // lookup fails, the search falls back to a method literally named getString.
        if ("getString".equals(methodName)) {
            try {
                return clazz.getDeclaredMethod("get", String.class);
            } catch (NoSuchMethodException e) {
                ArTranslateLog.error(TAG, "findMethod NoSuchMethodException.");
            }
        }
        // Matching is by name only, so for an overloaded name the first hit in the array wins,
        // whatever its parameter types.
        for (Method method : methods) {
            if (method.getName().equals(methodName)) {
                return method;
            }
        }
        ArTranslateLog.error(TAG, "Can't findMethod method: " + methodName);
        return null;
    }

    private Class getClass(final String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            ArTranslateLog.error(TAG, "ClassNotFoundException: " + className);
            return null;
        }
    }

    public Object invokeS(final String methodName, final Object... param) {
        Method method = findMethod(methodName);
        if (null == method) {
            return null;
        }
        try {
            // The receiver is the Class object, which is ignored for static methods; a failed call
            // is logged and returns null, just like a method that returns null.
            return method.invoke(clazz, param);
        } catch (IllegalAccessException e) {
            ArTranslateLog.error(TAG,
                    String.format(Locale.ENGLISH, "reflectInvoke(%s) IllegalAccessException", methodName));
        } catch (InvocationTargetException e) {
            ArTranslateLog.error(TAG,
                    String.format(Locale.ENGLISH, "reflectInvoke(%s) InvocationTargetException", methodName));
        }
        return null;
    }
}
