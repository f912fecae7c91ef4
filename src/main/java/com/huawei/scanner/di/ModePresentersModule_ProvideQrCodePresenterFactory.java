/*
 * Builds a QrCodePresenter on demand. get() resolves a PreviewProvider and an RxBus from the two
 * stored providers and passes both to ModePresentersModule.provideQrCodePresenter. A null result
 * becomes a NullPointerException, so callers never receive null.
 */
package com.huawei.scanner.di;

import com.huawei.scanner.model.camera.PreviewProvider;
import com.huawei.scanner.presenter.QrCodePresenter;
import com.huawei.scanner.rxbus.RxBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ModePresentersModule_ProvideQrCodePresenterFactory
    implements Factory<QrCodePresenter> {
  private final Provider<PreviewProvider> previewProvider;

  private final Provider<RxBus> busProvider;

  public ModePresentersModule_ProvideQrCodePresenterFactory(
      Provider<PreviewProvider> previewProvider, Provider<RxBus> busProvider) {
    assert previewProvider != null;
    this.previewProvider = previewProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public QrCodePresenter get() {
    // Both providers are resolved on every call, preview first and bus second, and only then does
    // the module method run, so each call yields a new presenter.
    return Preconditions.checkNotNull(
        ModePresentersModule.provideQrCodePresenter(previewProvider.get(), busProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<QrCodePresenter> create(
      Provider<PreviewProvider> previewProvider, Provider<RxBus> busProvider) {
    return new ModePresentersModule_ProvideQrCodePresenterFactory(previewProvider, busProvider);
  }
}
