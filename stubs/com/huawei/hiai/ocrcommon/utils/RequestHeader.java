// Stand-in for the OCR SDK's common cloud request headers: device, app version, time zone, time and language.
package com.huawei.hiai.ocrcommon.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class RequestHeader {
    private final Map<String, String> mHeaders = new HashMap<>();

    public RequestHeader() {
        put("deviceId", SystemUtil.getDeviceId());
        put("appVersion", appVersion(EnvironmentUtil.getAppContext()));
        put("timeZone", TimeZone.getDefault().getID());
        put("time", String.valueOf(System.currentTimeMillis()));
        put("language", Locale.getDefault().toLanguageTag());
    }

    private void put(String key, String value) {
        if (value != null && !value.isEmpty()) {
            mHeaders.put(key, value);
        }
    }

    private static String appVersion(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** A new, changeable map of the non-empty headers. */
    public Map<String, String> toMap() {
        return new HashMap<>(mHeaders);
    }
}
