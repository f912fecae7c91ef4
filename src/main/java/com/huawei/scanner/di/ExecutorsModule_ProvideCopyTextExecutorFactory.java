/*
 * Exposes a CopyTextExecutor as an Executor. get() fetches a new executor from the wrapped
 * provider, passes it through ExecutorsModule and rejects null. The component files the result
 * under "executor_copy".
 */
package com.huawei.scanner.di;

import com.huawei.scanner.model.mode.qrcode.executor.CopyTextExecutor;
import com.huawei.scanner.model.mode.qrcode.executor.Executor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ExecutorsModule_ProvideCopyTextExecutorFactory implements Factory<Executor> {
  private final Provider<CopyTextExecutor> copyTextExecutorProvider;

  public ExecutorsModule_ProvideCopyTextExecutorFactory(
          Provider<CopyTextExecutor> copyTextExecutorProvider) {
    // Only checked when assertions are enabled; a null provider otherwise fails at the first
    // get().
    assert copyTextExecutorProvider != null;
    this.copyTextExecutorProvider = copyTextExecutorProvider;
  }

  /**
   * Each call yields whatever the provider returns now, with nothing cached here; a null value
   * throws a NullPointerException with the message below.
   */
  @Override
  public Executor get() {
    return Preconditions.checkNotNull(
        ExecutorsModule.provideCopyTextExecutor(copyTextExecutorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Executor> create(
          Provider<CopyTextExecutor> copyTextExecutorProvider) {
    return new ExecutorsModule_ProvideCopyTextExecutorFactory(copyTextExecutorProvider);
  }
}
