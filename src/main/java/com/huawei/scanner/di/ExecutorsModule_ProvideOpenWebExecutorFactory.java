/*
 * Supplies an Executor for the open-web action: get() takes an OpenWebExecutor from the provider,
 * hands it to ExecutorsModule.provideOpenWebExecutor and rejects a null result with a
 * NullPointerException.
 */
package com.huawei.scanner.di;

import com.huawei.scanner.model.mode.qrcode.executor.Executor;
import com.huawei.scanner.model.mode.qrcode.executor.OpenWebExecutor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ExecutorsModule_ProvideOpenWebExecutorFactory implements Factory<Executor> {
  private final Provider<OpenWebExecutor> openWebExecutorProvider;

  public ExecutorsModule_ProvideOpenWebExecutorFactory(
      Provider<OpenWebExecutor> openWebExecutorProvider) {
    assert openWebExecutorProvider != null;
    this.openWebExecutorProvider = openWebExecutorProvider;
  }

  @Override
  public Executor get() {
    // Nothing is cached here, so each call asks the provider again and reruns
    // provideOpenWebExecutor; whether callers share one instance depends on the provider.
    return Preconditions.checkNotNull(
        ExecutorsModule.provideOpenWebExecutor(openWebExecutorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Executor> create(Provider<OpenWebExecutor> openWebExecutorProvider) {
    return new ExecutorsModule_ProvideOpenWebExecutorFactory(openWebExecutorProvider);
  }
}
