/*
 * A Dagger factory that builds a new CommonModeInfo on each get() call, taking the Activity from
 * the injected provider at that moment.
 */
package com.huawei.scanner.model.mode;

import android.app.Activity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommonModeInfo_Factory implements Factory<CommonModeInfo> {
    private final Provider<Activity> activityProvider;

    public CommonModeInfo_Factory(Provider<Activity> activityProvider) {
        // The check runs only when Java assertions are enabled.
        assert activityProvider != null;
        this.activityProvider = activityProvider;
    }

    public CommonModeInfo get() {
        return new CommonModeInfo(this.activityProvider.get());
    }

    public static Factory<CommonModeInfo> create(Provider<Activity> activityProvider) {
        return new CommonModeInfo_Factory(activityProvider);
    }
}
