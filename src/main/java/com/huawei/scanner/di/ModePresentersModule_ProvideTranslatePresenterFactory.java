/*
 * Builds a TranslatePresenterImpl from three injected providers: the real-time camera source, the
 * capture camera source and the RxBus. get() resolves all three and hands them to
 * ModePresentersModule.provideTranslatePresenter. Any null result is rejected with a
 * NullPointerException.
 */
package com.huawei.scanner.di;

import com.huawei.scanner.model.camera.TranslateCaptureProvider;
import com.huawei.scanner.model.camera.TranslateRealTimeProvider;
import com.huawei.scanner.presenter.TranslatePresenterImpl;
import com.huawei.scanner.rxbus.RxBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ModePresentersModule_ProvideTranslatePresenterFactory
    implements Factory<TranslatePresenterImpl> {
  private final Provider<TranslateRealTimeProvider> translateRealTimeProvider;

  private final Provider<TranslateCaptureProvider> translateCaptureProvider;

  private final Provider<RxBus> busProvider;

  /**
   * Each provider is asserted non-null before it is stored. The checks apply only when assertions
   * are enabled.
   */
  public ModePresentersModule_ProvideTranslatePresenterFactory(
          Provider<TranslateRealTimeProvider> translateRealTimeProvider,
          Provider<TranslateCaptureProvider> translateCaptureProvider,
          Provider<RxBus> busProvider) {
    assert translateRealTimeProvider != null;
    this.translateRealTimeProvider = translateRealTimeProvider;
    assert translateCaptureProvider != null;
    this.translateCaptureProvider = translateCaptureProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public TranslatePresenterImpl get() {
    // Arguments are evaluated left to right (real-time, capture, bus), so any side effects in
    // those providers happen in that order, each time get() is called.
    return Preconditions.checkNotNull(
            ModePresentersModule.provideTranslatePresenter(
                translateRealTimeProvider.get(), translateCaptureProvider.get(), busProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * The same as calling the constructor, but typed as Factory, so callers depend only on the
   * interface. Nothing is resolved until get().
   */
  public static Factory<TranslatePresenterImpl> create(
          Provider<TranslateRealTimeProvider> translateRealTimeProvider,
          Provider<TranslateCaptureProvider> translateCaptureProvider,
          Provider<RxBus> busProvider) {
    return new ModePresentersModule_ProvideTranslatePresenterFactory(
            translateRealTimeProvider, translateCaptureProvider, busProvider);
  }
}
