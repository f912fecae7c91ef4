/*
 * Dagger factory that wraps the provided Activity in a new CreateNewContactExecutor each time get
 * is called.
 */
package com.huawei.scanner.model.mode.qrcode.executor;

import android.app.Activity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CreateNewContactExecutor_Factory
    implements Factory<CreateNewContactExecutor> {
  private final Provider<Activity> activityProvider;

  public CreateNewContactExecutor_Factory(Provider<Activity> activityProvider) {
    // The null check runs only when Java assertions are enabled.
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public CreateNewContactExecutor get() {
    return new CreateNewContactExecutor(activityProvider.get());
  }

  public static Factory<CreateNewContactExecutor> create(Provider<Activity> activityProvider) {
    return new CreateNewContactExecutor_Factory(activityProvider);
  }
}
