/*
 * Reads Android system properties through reflection and turns two of them into boolean flags for
 * logging and debug checks. Each flag method goes through getSystemProperty, which falls back to
 * the caller's default on any failure.
 */
package app.util;

import android.text.TextUtils;

import com.huawei.hiai.cloudpdk.utils.Reflect;

public class SystemPropertiesUtil2 {
    private static final String TAG = "SystemPropertiesUtil";
    private static final String KEY_LOG_SYSTEM_USER_TYPE = "ro.logsystem.usertype";
    private static final String KEY_DEBUG_ON = "persist.sys.huawei.debug.on";
    private static final String DEFAULT = "1";
    private static final String DEFAULT_ON = "0";
    private static final String OPEN_LOG = "3";
    private static final String OPEN_LOG_BETA = "5";
    private static final String ALREADY_OPEN_LOG = "1";

    /**
     * Returns def when the reflective call fails, returns something other than a String, or yields
     * an empty string; only a non-empty String result is returned as it is.
     */
    public static String getSystemProperty(String key, String def) {
        String value = null;
        try {
            // android.os.SystemProperties is hidden, so it is called through reflection
            Object object = Reflect.Builder.on("android.os.SystemProperties")
                    .create().call("get", String.class, String.class).invoke(key, def);
            if (object instanceof String) {
                value = (String) object;
            } else {
                LogUtil2.error(TAG, "it's not instanceof String");
                return def;
            }
        } catch (ReflectiveOperationException exception) {
            LogUtil2.error(TAG, "getPropError");
        }

        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        return def;
    }

    public static boolean isLogUserType() {
        String logUserType = getSystemProperty(KEY_LOG_SYSTEM_USER_TYPE, DEFAULT);
        LogUtil2.info(TAG, "logUserType is:" + logUserType);
        // With the fallback "1", an unset property gives false; only the values "3" and "5" give
        // true.
        return OPEN_LOG.equals(logUserType) || OPEN_LOG_BETA.equals(logUserType);
    }

    public static boolean isDebugOn() {
        String alreadyOpen = getSystemProperty(KEY_DEBUG_ON, DEFAULT_ON);
        LogUtil2.info(TAG, "debugOnFlag is:" + alreadyOpen);
        // True only when the property reads exactly "1"; an unset property falls back to "0" and
        // gives false.
        return ALREADY_OPEN_LOG.equals(alreadyOpen);
    }
}
