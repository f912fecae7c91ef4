/*
 * Dagger factory building a new OpenWifiExecutor, and so a new countdown timer, on every get.
 */
package com.huawei.scanner.model.mode.qrcode.executor;

import android.app.Activity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OpenWifiExecutor_Factory implements Factory<OpenWifiExecutor> {
  private final Provider<Activity> activityProvider;

  public OpenWifiExecutor_Factory(Provider<Activity> activityProvider) {
    // Checked only when assertions are enabled.
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public OpenWifiExecutor get() {
    return new OpenWifiExecutor(activityProvider.get());
  }

  public static Factory<OpenWifiExecutor> create(Provider<Activity> activityProvider) {
    return new OpenWifiExecutor_Factory(activityProvider);
  }
}
