package com.huawei.hitouch.datadis;

import android.content.Context;

import com.huawei.dis.DisClient;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Dagger factory for DisDataManager. get() asks each provider for a value on every call and passes
 * both to the constructor through newInstance, so nothing is cached here and each call builds a
 * new manager. The context provider is tied to the ApplicationContext qualifier.
 */
@ScopeMetadata
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DisDataManager_Factory implements Factory<DisDataManager> {
  private final Provider<Context> contextProvider;

  private final Provider<DisClient> disClientProvider;

  public DisDataManager_Factory(Provider<Context> contextProvider,
      Provider<DisClient> disClientProvider) {
    this.contextProvider = contextProvider;
    this.disClientProvider = disClientProvider;
  }

  @Override
  public DisDataManager get() {
    // Provider values are read here, at each get, not when the factory is created.
    return newInstance(contextProvider.get(), disClientProvider.get());
  }

  public static DisDataManager_Factory create(Provider<Context> contextProvider,
      Provider<DisClient> disClientProvider) {
    return new DisDataManager_Factory(contextProvider, disClientProvider);
  }

  // Builds a manager directly from the given values, for callers that already hold the context and
  // the client.
  public static DisDataManager newInstance(Context context, DisClient disClient) {
    return new DisDataManager(context, disClient);
  }
}
