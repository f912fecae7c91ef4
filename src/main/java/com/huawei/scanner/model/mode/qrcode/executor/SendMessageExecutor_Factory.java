/*
 * Dagger factory creating a fresh SendMessageExecutor per get from the provider's Activity.
 */
package com.huawei.scanner.model.mode.qrcode.executor;

import android.app.Activity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SendMessageExecutor_Factory
    implements Factory<SendMessageExecutor> {
  private final Provider<Activity> activityProvider;

  public SendMessageExecutor_Factory(Provider<Activity> activityProvider) {
    // Only enforced with Java assertions enabled.
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public SendMessageExecutor get() {
    return new SendMessageExecutor(activityProvider.get());
  }

  public static Factory<SendMessageExecutor> create(Provider<Activity> activityProvider) {
    return new SendMessageExecutor_Factory(activityProvider);
  }
}
