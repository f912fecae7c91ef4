/*
 * Reads Android system properties by reflectively calling SystemProperties.get(String, String) and
 * derives region, beta and debug flags from them. getProp returns the default when reflection
 * throws, when the value is not a String, or when the value is empty.
 */
package com.huawei.hiai.vision.hicodescan.util;

import android.text.TextUtils;

public class SystemPropertiesUtil {
    private static final String TAG = "SystemPropertiesUtil";
    private static final String METHOD_GET = "get";
    // Property key country code
    private static final String PROPERTY_COUNTRY_CODE = "ro.config.hw_optb";
    private static final String CHINA_CODE = "156";
    // 1 is the China version, 3 is the beta version of China, 5 is the overseas beta version
    private static final String CHINA_RELEASE = "1";
    private static final String CHINA_BETA = "3";
    private static final String OVERSEA_BETA = "5";
    private static final String PROPERTY_LOG_USER_TYPE = "ro.logsystem.usertype";

    private static final String PROPERTY_DEBUG_ON = "persist.sys.huawei.debug.on";
    private static final String DEBUG_ON = "1";
    private static final String DEBUG_OFF = "0";

    private static final String SYSTEM_PROPERTIES_CLASS_NAME =
            "android.os.SystemProperties";

    private SystemPropertiesUtil() {

    }

    public static String getProp(String prop, final String defaultValue) {
        String result = null;
        try {
            // create() instantiates SystemProperties through its no-argument constructor; get is
            // then invoked with that instance as receiver.
            Reflect r = Reflect.Builder.on(SYSTEM_PROPERTIES_CLASS_NAME);
            Object mObject = r.create().call(METHOD_GET, String.class, String.class).invoke(
                    prop, defaultValue);
            if (mObject instanceof String) {
                result = (String) mObject;
            } else {
                HiAILog.e(TAG, "it's not instanceof String");
                result = defaultValue;
            }
        } catch (Exception e) {
            HiAILog.e(TAG, "getPropError");
        }

        // Empty values also map to the default, so callers cannot tell an empty property from an
        // absent one.
        if (!TextUtils.isEmpty(result)) {
            return result;
        }
        return defaultValue;
    }

    public static String getPropertyCountryCode() {
        // An empty default means a missing property never equals CHINA_CODE, so isChinaArea
        // returns false.
        String brand = getProp(PROPERTY_COUNTRY_CODE, "");
        return brand;
    }

    public static boolean isBetaType() {
        // Defaults to the release type when the property is missing, so the result is true only
        // for the values 3 or 5.
        String logUserType = getProp(PROPERTY_LOG_USER_TYPE, CHINA_RELEASE);
        HiAILog.i(TAG, "logUserType is:" + logUserType);
        return CHINA_BETA.equals(logUserType) || OVERSEA_BETA.equals(logUserType);
    }

    public static boolean isChinaArea() {
        return CHINA_CODE.equals(getPropertyCountryCode());
    }

    public static boolean isDebugOn() {
        // Debug is reported on only when the property is exactly 1; missing or unreadable values
        // count as off.
        String debugOnFlag = getProp(PROPERTY_DEBUG_ON, DEBUG_OFF);
        HiAILog.i(TAG, "debugOnFlag is:" + debugOnFlag);
        return DEBUG_ON.equals(debugOnFlag);
    }
}
