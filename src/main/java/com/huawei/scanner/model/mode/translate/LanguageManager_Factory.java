/*
 * Dagger factory for LanguageManager: each get() takes an activity from the provider and builds a
 * new LanguageManager, with no caching.
 */
package com.huawei.scanner.model.mode.translate;

import android.app.Activity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LanguageManager_Factory implements Factory<LanguageManager> {
    private final Provider<Activity> activityProvider;

    public LanguageManager_Factory(Provider<Activity> activityProvider) {
        // This check runs only when Java assertions are enabled.
        assert activityProvider != null;
        this.activityProvider = activityProvider;
    }

    @Override
    public LanguageManager get() {
        return new LanguageManager(activityProvider.get());
    }

    public static Factory<LanguageManager> create(Provider<Activity> activityProvider) {
        return new LanguageManager_Factory(activityProvider);
    }
}
