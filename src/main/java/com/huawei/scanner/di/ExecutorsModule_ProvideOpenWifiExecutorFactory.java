/*
 * Supplies an Executor for the open-Wi-Fi action by routing an OpenWifiExecutor from its provider
 * through ExecutorsModule.provideOpenWifiExecutor. The static create() and the constructor build
 * the same factory.
 */
package com.huawei.scanner.di;

import com.huawei.scanner.model.mode.qrcode.executor.Executor;
import com.huawei.scanner.model.mode.qrcode.executor.OpenWifiExecutor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ExecutorsModule_ProvideOpenWifiExecutorFactory implements Factory<Executor> {
  private final Provider<OpenWifiExecutor> openWifiExecutorProvider;

  public ExecutorsModule_ProvideOpenWifiExecutorFactory(
      Provider<OpenWifiExecutor> openWifiExecutorProvider) {
    assert openWifiExecutorProvider != null;
    this.openWifiExecutorProvider = openWifiExecutorProvider;
  }

  @Override
  public Executor get() {
    // Preconditions.checkNotNull returns its argument unchanged when it is non-null, so the
    // module's result reaches the caller as is, and a null becomes a NullPointerException carrying
    // this message.
    return Preconditions.checkNotNull(
        ExecutorsModule.provideOpenWifiExecutor(openWifiExecutorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Executor> create(Provider<OpenWifiExecutor> openWifiExecutorProvider) {
    return new ExecutorsModule_ProvideOpenWifiExecutorFactory(openWifiExecutorProvider);
  }
}
