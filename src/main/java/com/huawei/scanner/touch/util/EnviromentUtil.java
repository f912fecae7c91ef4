/*
 * Keeps process-wide Context references in static fields that other utilities read, so the setters
 * must run before those utilities use them. ResourceUtil reads the package context, and
 * ActivityUtil.dp2Px reads getAppContext, which falls back to getProviderContext when no app
 * context is set.
 */
package com.huawei.scanner.touch.util;

import android.content.Context;
import android.view.ContextThemeWrapper;

import com.huawei.base.log.Logger;

public class EnviromentUtil {
    private static final String TAG = EnviromentUtil.class.getSimpleName();

    private static Context mProviderContext = null;

    private static Context mAppContext = null;

    private static Context mPackageContext = null;

    private static Context mThemeContext = null;

    /**
     * Setting the app context also rebuilds the themed context from it, replacing any earlier one.
     */
    public static void setAppContext(Context appContext) {
        mAppContext = appContext;
        initThemeContext(mAppContext);
    }

    public static void setPackageContext(Context packageContext) {
        mPackageContext = packageContext;
    }

    public static Context getPackageContext() {
        return mPackageContext;
    }

    public static Context getAppContext() {
        return mAppContext == null ? getProviderContext() : mAppContext;
    }

    public static Context getProviderContext() {
        return mProviderContext == null ? mPackageContext : null;
    }

    private static void initThemeContext(Context context) {
        if (Logger.checkNull(TAG, context)) {
            return;
        }

        int themeId = 0;
        if (context.getResources() != null) {
            themeId = context.getResources().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        }
        // getIdentifier returns 0 when the named theme is not among the resources, so the plain
        // context is kept rather than wrapped.
        if (themeId == 0) {
            mThemeContext = context;
        } else {
            mThemeContext = new ContextThemeWrapper(context, themeId);
        }
    }
}
