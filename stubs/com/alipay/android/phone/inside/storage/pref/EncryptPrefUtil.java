// Stand-in for the payment SDK's encrypted preferences: nothing is stored, defaults are returned.
package com.alipay.android.phone.inside.storage.pref;

public class EncryptPrefUtil {
    public static String getString(String group, String key, String defaultValue) {
        return defaultValue;
    }
}
