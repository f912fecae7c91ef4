/*
 * Builds a SweepPresenter by resolving a SweepPreviewProvider and an RxBus from the stored
 * providers and passing them to ModePresentersModule.provideSweepPresenter. A null result is
 * turned into a NullPointerException.
 */
package com.huawei.scanner.di;

import com.huawei.scanner.model.camera.SweepPreviewProvider;
import com.huawei.scanner.presenter.SweepPresenter;
import com.huawei.scanner.rxbus.RxBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ModePresentersModule_ProvideSweepPresenterFactory
    implements Factory<SweepPresenter> {
  private final Provider<SweepPreviewProvider> previewProvider;

  private final Provider<RxBus> busProvider;

  public ModePresentersModule_ProvideSweepPresenterFactory(
          Provider<SweepPreviewProvider> previewProvider, Provider<RxBus> busProvider) {
    assert previewProvider != null;
    this.previewProvider = previewProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public SweepPresenter get() {
    // The preview provider is resolved before the bus, and both are resolved again on every call.
    return Preconditions.checkNotNull(
            ModePresentersModule.provideSweepPresenter(previewProvider.get(), busProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SweepPresenter> create(
          Provider<SweepPreviewProvider> previewProvider, Provider<RxBus> busProvider) {
    return new ModePresentersModule_ProvideSweepPresenterFactory(previewProvider, busProvider);
  }
}
