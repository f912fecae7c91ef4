/*
 * Exposes an AddToExistContactExecutor as a plain Executor. get() asks the wrapped provider for a
 * new executor, passes it through ExecutorsModule and throws on null. create() is the entry point
 * the component uses when it wires the executor map.
 */
package com.huawei.scanner.di;

import com.huawei.scanner.model.mode.qrcode.executor.AddToExistContactExecutor;
import com.huawei.scanner.model.mode.qrcode.executor.Executor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ExecutorsModule_ProvideAddToExistContactExecutorFactory implements Factory<Executor> {
  private final Provider<AddToExistContactExecutor> addToExistContactExecutorProvider;

  public ExecutorsModule_ProvideAddToExistContactExecutorFactory(
          Provider<AddToExistContactExecutor> addToExistContactExecutorProvider) {
    // The assert only runs when assertions are enabled; otherwise a null provider fails later,
    // inside get().
    assert addToExistContactExecutorProvider != null;
    this.addToExistContactExecutorProvider = addToExistContactExecutorProvider;
  }

  /**
   * Not cached: each call asks the provider again; a null result from the module throws a
   * NullPointerException carrying the given message.
   */
  @Override
  public Executor get() {
    return Preconditions.checkNotNull(
        ExecutorsModule.provideAddToExistContactExecutor(addToExistContactExecutorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Executor> create(
          Provider<AddToExistContactExecutor> addToExistContactExecutorProvider) {
    return new ExecutorsModule_ProvideAddToExistContactExecutorFactory(addToExistContactExecutorProvider);
  }
}
