/*
 * Supplies an Executor for the send-message action: get() passes a SendMessageExecutor from the
 * provider to ExecutorsModule.provideSendMessageExecutor and refuses a null result.
 */
package com.huawei.scanner.di;

import com.huawei.scanner.model.mode.qrcode.executor.Executor;
import com.huawei.scanner.model.mode.qrcode.executor.SendMessageExecutor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ExecutorsModule_ProvideSendMessageExecutorFactory
    implements Factory<Executor> {
  private final Provider<SendMessageExecutor> sendMessageExecutorProvider;

  public ExecutorsModule_ProvideSendMessageExecutorFactory(
      Provider<SendMessageExecutor> sendMessageExecutorProvider) {
    assert sendMessageExecutorProvider != null;
    this.sendMessageExecutorProvider = sendMessageExecutorProvider;
  }

  @Override
  public Executor get() {
    return Preconditions.checkNotNull(
        ExecutorsModule.provideSendMessageExecutor(sendMessageExecutorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The provider is only stored here and not resolved until get(), so building this factory does
   * not create a SendMessageExecutor.
   */
  public static Factory<Executor> create(
      Provider<SendMessageExecutor> sendMessageExecutorProvider) {
    return new ExecutorsModule_ProvideSendMessageExecutorFactory(sendMessageExecutorProvider);
  }
}
