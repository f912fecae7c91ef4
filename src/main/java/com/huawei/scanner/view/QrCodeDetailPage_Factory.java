/*
 * A Dagger factory that builds a new QrCodeDetailPage on each get() call, using the Activity from
 * the stored provider; the provider is checked for null only when assertions are enabled.
 */
package com.huawei.scanner.view;

import android.app.Activity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QrCodeDetailPage_Factory implements Factory<QrCodeDetailPage> {
  private final Provider<Activity> activityProvider;

  public QrCodeDetailPage_Factory(Provider<Activity> activityProvider) {
    assert activityProvider != null;
    this.activityProvider = activityProvider;
  }

  @Override
  public QrCodeDetailPage get() {
    return new QrCodeDetailPage(activityProvider.get());
  }

  public static Factory<QrCodeDetailPage> create(Provider<Activity> activityProvider) {
    return new QrCodeDetailPage_Factory(activityProvider);
  }
}
