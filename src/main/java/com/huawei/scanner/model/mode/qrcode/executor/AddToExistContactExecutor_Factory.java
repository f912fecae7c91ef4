/*
 * Dagger factory that builds an AddToExistContactExecutor around whatever Activity the injected
 * provider yields.
 */
package com.huawei.scanner.model.mode.qrcode.executor;

import android.app.Activity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddToExistContactExecutor_Factory
    implements Factory<AddToExistContactExecutor> {
  private final Provider<Activity> activityProvider;

  public AddToExistContactExecutor_Factory(Provider<Activity> activityProvider) {
    // The assert only runs when Java assertions are enabled; otherwise a null provider fails
    // later, on the first get.
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public AddToExistContactExecutor get() {
    return new AddToExistContactExecutor(activityProvider.get());
  }

  public static Factory<AddToExistContactExecutor> create(Provider<Activity> activityProvider) {
    return new AddToExistContactExecutor_Factory(activityProvider);
  }
}
