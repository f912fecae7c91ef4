/*
 * Supplies an Executor for the dial action by passing a DialExecutor from the injected provider
 * through ExecutorsModule.provideDialExecutor, and throws NullPointerException with the given
 * message if that call returns null.
 */
package com.huawei.scanner.di;

import com.huawei.scanner.model.mode.qrcode.executor.DialExecutor;
import com.huawei.scanner.model.mode.qrcode.executor.Executor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ExecutorsModule_ProvideDialExecutorFactory implements Factory<Executor> {
  private final Provider<DialExecutor> dialExecutorProvider;

  public ExecutorsModule_ProvideDialExecutorFactory(Provider<DialExecutor> dialExecutorProvider) {
    // This is checked only when the JVM runs with assertions enabled; otherwise a null provider is
    // stored and fails at the first get().
    assert dialExecutorProvider != null;
    this.dialExecutorProvider = dialExecutorProvider;
  }

  @Override
  public Executor get() {
    return Preconditions.checkNotNull(
        ExecutorsModule.provideDialExecutor(dialExecutorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Executor> create(Provider<DialExecutor> dialExecutorProvider) {
    return new ExecutorsModule_ProvideDialExecutorFactory(dialExecutorProvider);
  }
}
