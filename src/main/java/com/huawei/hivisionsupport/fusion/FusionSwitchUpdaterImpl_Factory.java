/*
 * Dagger factory for FusionSwitchUpdaterImpl. It builds each instance from a Context supplied by a
 * provider marked with the ApplicationContext qualifier, and it is used through create and get, or
 * directly through newInstance.
 */
package com.huawei.hivisionsupport.fusion;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata({"dagger.hilt.android.qualifiers.ApplicationContext"})
@DaggerGenerated
public final class FusionSwitchUpdaterImpl_Factory implements Factory<FusionSwitchUpdaterImpl> {
  private final Provider<Context> contextProvider;

  public FusionSwitchUpdaterImpl_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  // Asks the provider for a Context on every call and builds a new FusionSwitchUpdaterImpl each
  // time, so this factory does no caching itself.
  @Override
  public FusionSwitchUpdaterImpl get() {
    return newInstance(contextProvider.get());
  }

  public static FusionSwitchUpdaterImpl_Factory create(Provider<Context> contextProvider) {
    return new FusionSwitchUpdaterImpl_Factory(contextProvider);
  }

  public static FusionSwitchUpdaterImpl newInstance(Context context) {
    return new FusionSwitchUpdaterImpl(context);
  }
}
