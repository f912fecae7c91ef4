/*
 * Sends SDK logging to android.util.Log under one shared tag, prefixing each message with the
 * caller's tag. Debug output is switched on once, at class load, by reading two system properties
 * through a get method found by reflection. Info, warning and error output are never gated.
 */
package com.huawei.decision;

import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * log util
 */
public class DecisionLog {
    private static final String TAG_LOG = "DecisionServiceSdk";

    /**
     * Computed once; a property change after the class loads has no effect until the process
     * restarts.
     */
    private static boolean sDebugEnabled = isDebugUser();

    /**
     * debug log
     *
     * @param tag tag
     * @param msg message
     */
    public static void logDebug(String tag, String msg) {
        if (sDebugEnabled) {
            // Example: logDebug("A", "x") writes "A: x" under DecisionServiceSdk.
            Log.d(TAG_LOG, tag + ": " + msg);
        }
    }

    /**
     * error log
     *
     * @param tag tag
     * @param msg message
     */
    public static void logError(String tag, String msg) {
        Log.e(TAG_LOG, tag + ": " + msg);
    }

    private static String getSystemProperty(String key, String value) {
        final String sysPropClassName = "com.huawei.android.os.SystemPropertiesEx";
        // The default is returned when the class or method is missing, reflection fails, or the
        // result is empty or not a String.
        String systemProperty = value;
        try {
            Class<?> aClass = Class.forName(sysPropClassName);
            Method getMethod = aClass.getDeclaredMethod("get", String.class, String.class);
            // get is invoked on a new instance with the key and the default value.
            Object invoke = getMethod.invoke(aClass.newInstance(), key, value);
            if (invoke instanceof String) {
                String stringInvoke = (String) invoke;
                if (!TextUtils.isEmpty(stringInvoke)) {
                    systemProperty = stringInvoke;
                }
            }
        } catch (ClassNotFoundException | InstantiationException | NoSuchMethodException | IllegalAccessException
                | InvocationTargetException exception) {
            Log.e(TAG_LOG, "SystemProperties get Error.");
        }
        return systemProperty;
    }

    /**
     * info log
     *
     * @param tag tag
     * @param msg message
     */
    public static void logInfo(String tag, String msg) {
        Log.i(TAG_LOG, tag + ": " + msg);
    }

    private static boolean isDebugUser() {
        final String propRegion = "ro.product.locale.region";
        final String defaultRegion = "CN";
        final String typeOfChina = "3";
        final String typeOfGlobal = "5";
        final String propUserType = "ro.logsystem.usertype";
        // Example: region "CN", or a missing region since it defaults to CN, expects user type
        // "3"; any other region expects "5".
        String userType = defaultRegion.equals(getSystemProperty(propRegion, defaultRegion))
                ? typeOfChina : typeOfGlobal;
        // The fallback "0" matches neither expected value, so a missing user type turns debug
        // logging off.
        return userType.equals(getSystemProperty(propUserType, "0"));
    }

    /**
     * warning log
     *
     * @param tag tag
     * @param msg message
     */
    public static void logWarning(String tag, String msg) {
        Log.w(TAG_LOG, tag + ": " + msg);
    }
}
