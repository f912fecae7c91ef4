/*
 * Dependency-injection factory that builds a new MainPresenterImpl on each get from five
 * providers: the mode manager and the QR code, translator, sweep and shopping presenters. The
 * constructor only stores the providers, and get calls each one once, in constructor-argument
 * order. Whether the presenters are shared across instances depends on what the providers return.
 */
package com.huawei.scanner.presenter;

import com.huawei.scanner.model.mode.ModeManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainPresenterImpl_Factory implements Factory<MainPresenterImpl> {
  /**
   * Supplies the ModeManager whose modes are looked up by name in the MainPresenterImpl
   * constructor.
   */
  private final Provider<ModeManager> modeManagerProvider;

  private final Provider<QrCodePresenter> qrCodePresenterProvider;

  private final Provider<TranslatePresenterImpl> translatePresenterImplProvider;

  private final Provider<SweepPresenter> sweepPresenterProvider;

  private final Provider<ShoppingPresenter> shoppingPresenterProvider;

  public MainPresenterImpl_Factory(
      Provider<ModeManager> modeManagerProvider,
      Provider<QrCodePresenter> qrCodePresenterProvider,
      Provider<TranslatePresenterImpl> translatePresenterImplProvider,
      Provider<SweepPresenter> sweepPresenterProvider,
      Provider<ShoppingPresenter> shoppingPresenterProvider) {
    // These asserts check for null providers only when Java assertions are enabled; otherwise a
    // null provider fails with a NullPointerException at the first get.
    assert modeManagerProvider != null;
    this.modeManagerProvider = modeManagerProvider;
    assert qrCodePresenterProvider != null;
    this.qrCodePresenterProvider = qrCodePresenterProvider;
    assert translatePresenterImplProvider != null;
    this.translatePresenterImplProvider = translatePresenterImplProvider;
    assert sweepPresenterProvider != null;
    this.sweepPresenterProvider = sweepPresenterProvider;
    assert shoppingPresenterProvider != null;
    this.shoppingPresenterProvider = shoppingPresenterProvider;
  }

  @Override
  public MainPresenterImpl get() {
    // Calls every provider on each get, so two gets build two presenters around whatever objects
    // the providers hand back.
    return new MainPresenterImpl(
        modeManagerProvider.get(),
        qrCodePresenterProvider.get(),
        translatePresenterImplProvider.get(),
        sweepPresenterProvider.get(),
        shoppingPresenterProvider.get());
  }

  /**
   * Static entry point returning the factory through its Factory interface; equivalent to calling
   * the constructor directly.
   */
  public static Factory<MainPresenterImpl> create(
      Provider<ModeManager> modeManagerProvider,
      Provider<QrCodePresenter> qrCodePresenterProvider,
      Provider<TranslatePresenterImpl> translatePresenterImplProvider,
      Provider<SweepPresenter> sweepPresenterProvider,
      Provider<ShoppingPresenter> shoppingPresenterProvider) {
    return new MainPresenterImpl_Factory(
        modeManagerProvider,
        qrCodePresenterProvider,
        translatePresenterImplProvider,
        sweepPresenterProvider,
        shoppingPresenterProvider);
  }
}
