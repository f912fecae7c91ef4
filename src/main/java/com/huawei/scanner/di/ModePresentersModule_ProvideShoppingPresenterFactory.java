/*
 * Builds a ShoppingPresenter from a ShoppingPreviewProvider and an RxBus. Both come from providers
 * stored at construction and are resolved inside get(), which returns whatever
 * ModePresentersModule.provideShoppingPresenter makes, or throws if that is null.
 */
package com.huawei.scanner.di;

import com.huawei.scanner.model.camera.ShoppingPreviewProvider;
import com.huawei.scanner.presenter.ShoppingPresenter;
import com.huawei.scanner.rxbus.RxBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ModePresentersModule_ProvideShoppingPresenterFactory
        implements Factory<ShoppingPresenter> {
  private final Provider<ShoppingPreviewProvider> previewProvider;

  private final Provider<RxBus> busProvider;

  /**
   * The asserts run only with assertions enabled, so a null provider may otherwise slip through
   * and fail on the first get().
   */
  public ModePresentersModule_ProvideShoppingPresenterFactory(
          Provider<ShoppingPreviewProvider> previewProvider, Provider<RxBus> busProvider) {
    assert previewProvider != null;
    this.previewProvider = previewProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public ShoppingPresenter get() {
    // A new presenter is created on each call, because neither this factory nor the module method
    // keeps one.
    return Preconditions.checkNotNull(
            ModePresentersModule.provideShoppingPresenter(previewProvider.get(), busProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShoppingPresenter> create(
          Provider<ShoppingPreviewProvider> previewProvider, Provider<RxBus> busProvider) {
    return new ModePresentersModule_ProvideShoppingPresenterFactory(previewProvider, busProvider);
  }
}
