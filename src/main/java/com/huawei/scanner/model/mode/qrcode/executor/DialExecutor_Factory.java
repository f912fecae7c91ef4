/*
 * Dagger factory producing a fresh DialExecutor per get call from the Activity its provider
 * returns.
 */
package com.huawei.scanner.model.mode.qrcode.executor;

import android.app.Activity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DialExecutor_Factory implements Factory<DialExecutor> {
  private final Provider<Activity> activityProvider;

  public DialExecutor_Factory(Provider<Activity> activityProvider) {
    // Active only when assertions are enabled at runtime.
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public DialExecutor get() {
    return new DialExecutor(activityProvider.get());
  }

  public static Factory<DialExecutor> create(Provider<Activity> activityProvider) {
    return new DialExecutor_Factory(activityProvider);
  }
}
