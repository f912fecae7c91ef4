// Stand-in for the HiAI OCR common device/system info helper: reads what Android offers, no vendor ids.
package com.huawei.hiai.ocrcommon.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Currency;
import java.util.Locale;
import java.util.TimeZone;

public final class SystemUtil {
    private SystemUtil() {
    }

    /** Empty: no vendor device id here. */
    public static String getDeviceId() {
        return "";
    }

    public static String getAppVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    public static String getRomVersion() {
        return Build.DISPLAY;
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** Empty: no vendor ROM here. */
    public static String getEmuiVersion() {
        return "";
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static String getOsType() {
        return "android";
    }

    public static String getCurrency() {
        try {
            return Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
