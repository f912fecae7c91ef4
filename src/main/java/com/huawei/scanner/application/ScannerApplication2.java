/*
 * Application class that triggers Hilt setup, then initializes the screen size and publishes
 * itself in a static field so getAppContext can return the application context.
 */
package com.huawei.scanner.application;

import android.content.Context;

import com.huawei.scanner.imaging.AppDisplayUtil;

import dagger.hilt.android.HiltAndroidApp;

@HiltAndroidApp
public abstract class ScannerApplication2 extends ComponentApplication {
    /**
     * Assigned in onCreate; getAppContext dereferences it, so it must not be called before
     * onCreate.
     */
    private static ScannerApplication2 instance;

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static void setInstance(ScannerApplication2 sInstance) {
        instance = sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The screen size is set up after injection and before the instance is published.
        AppDisplayUtil.initScreenSize(this);
        setInstance(this);
    }
}
