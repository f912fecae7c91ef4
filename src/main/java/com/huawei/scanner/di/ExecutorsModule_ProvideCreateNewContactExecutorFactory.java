/*
 * Exposes a CreateNewContactExecutor as an Executor for the component's executor map. get() pulls
 * a new executor from the wrapped provider, hands it to ExecutorsModule and fails on null.
 * create() builds the factory from that provider.
 */
package com.huawei.scanner.di;

import com.huawei.scanner.model.mode.qrcode.executor.CreateNewContactExecutor;
import com.huawei.scanner.model.mode.qrcode.executor.Executor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ExecutorsModule_ProvideCreateNewContactExecutorFactory implements Factory<Executor> {
  private final Provider<CreateNewContactExecutor> createNewContactExecutorProvider;

  public ExecutorsModule_ProvideCreateNewContactExecutorFactory(
          Provider<CreateNewContactExecutor> createNewContactExecutorProvider) {
    // Runs only with assertions enabled; a null provider otherwise surfaces as a failure inside
    // get().
    assert createNewContactExecutorProvider != null;
    this.createNewContactExecutorProvider = createNewContactExecutorProvider;
  }

  /**
   * Caches nothing, so two calls give two executors if the provider builds new ones; a null result
   * throws a NullPointerException with the given message.
   */
  @Override
  public Executor get() {
    return Preconditions.checkNotNull(
        ExecutorsModule.provideCreateNewContactExecutor(createNewContactExecutorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Executor> create(
          Provider<CreateNewContactExecutor> createNewContactExecutorProvider) {
    return new ExecutorsModule_ProvideCreateNewContactExecutorFactory(createNewContactExecutorProvider);
  }
}
