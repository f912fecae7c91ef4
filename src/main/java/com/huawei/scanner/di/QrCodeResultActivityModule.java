/*
 * Holds the Activity given at construction and returns that same reference from activity(), where
 * it is never replaced.
 */
package com.huawei.scanner.di;

import android.app.Activity;

public class QrCodeResultActivityModule {
    private final Activity activity;

    public QrCodeResultActivityModule(Activity activity) {
        this.activity = activity;
    }

    Activity activity() {
        return activity;
    }
}
