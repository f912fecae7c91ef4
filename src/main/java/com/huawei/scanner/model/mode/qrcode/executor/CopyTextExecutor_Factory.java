/*
 * Dagger factory creating a new CopyTextExecutor on each get from the Activity its provider
 * supplies.
 */
package com.huawei.scanner.model.mode.qrcode.executor;

import android.app.Activity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CopyTextExecutor_Factory implements Factory<CopyTextExecutor> {
  private final Provider<Activity> activityProvider;

  public CopyTextExecutor_Factory(Provider<Activity> activityProvider) {
    // Checked only with assertions enabled; without them a null provider fails later at get.
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public CopyTextExecutor get() {
    return new CopyTextExecutor(activityProvider.get());
  }

  public static Factory<CopyTextExecutor> create(Provider<Activity> activityProvider) {
    return new CopyTextExecutor_Factory(activityProvider);
  }
}
