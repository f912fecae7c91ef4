/*
 * Dagger factory returning a new OpenWebExecutor per get, built on the provider's current
 * Activity.
 */
package com.huawei.scanner.model.mode.qrcode.executor;

import android.app.Activity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OpenWebExecutor_Factory implements Factory<OpenWebExecutor> {
  private final Provider<Activity> activityProvider;

  public OpenWebExecutor_Factory(Provider<Activity> activityProvider) {
    // Null check effective only with assertions enabled.
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public OpenWebExecutor get() {
    return new OpenWebExecutor(activityProvider.get());
  }

  public static Factory<OpenWebExecutor> create(Provider<Activity> activityProvider) {
    return new OpenWebExecutor_Factory(activityProvider);
  }
}
