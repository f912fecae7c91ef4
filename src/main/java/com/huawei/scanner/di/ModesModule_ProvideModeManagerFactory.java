/*
 * Supplies a ModeManager: get() resolves the QR code, translate, sweep and shopping mode providers
 * and passes them, in that order, to ModesModule.provideModeManager. That method may mark
 * translate or sweep as hidden before it builds the manager. A null return is rejected with a
 * NullPointerException.
 */
package com.huawei.scanner.di;

import com.huawei.scanner.model.mode.ModeManager;
import com.huawei.scanner.model.mode.qrcode.QrCodeMode;
import com.huawei.scanner.model.mode.shopping.ShoppingMode;
import com.huawei.scanner.model.mode.sweep.SweepMode;
import com.huawei.scanner.model.mode.translate.TranslateMode;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ModesModule_ProvideModeManagerFactory implements Factory<ModeManager> {
  private final Provider<QrCodeMode> qrCodeModeProvider;

  private final Provider<TranslateMode> translateModeProvider;

  private final Provider<SweepMode> sweepModeProvider;

  private final Provider<ShoppingMode> shoppingModeProvider;

  /**
   * All four providers must be non-null, but the asserts enforce this only when assertions are
   * enabled.
   */
  public ModesModule_ProvideModeManagerFactory(
      Provider<QrCodeMode> qrCodeModeProvider,
      Provider<TranslateMode> translateModeProvider,
      Provider<SweepMode> sweepModeProvider,
      Provider<ShoppingMode> shoppingModeProvider) {
    assert qrCodeModeProvider != null;
    this.qrCodeModeProvider = qrCodeModeProvider;
    assert translateModeProvider != null;
    this.translateModeProvider = translateModeProvider;
    assert sweepModeProvider != null;
    this.sweepModeProvider = sweepModeProvider;
    assert shoppingModeProvider != null;
    this.shoppingModeProvider = shoppingModeProvider;
  }

  @Override
  public ModeManager get() {
    // The zone and library checks in provideModeManager run again on every call, and setNeedShow
    // is applied to whichever mode objects these providers return this time.
    return Preconditions.checkNotNull(
        ModesModule.provideModeManager(
            qrCodeModeProvider.get(),
                translateModeProvider.get(), sweepModeProvider.get(), shoppingModeProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that wraps the four mode providers in a new factory. Argument order must
   * match the constructor's (qr, translate, sweep, shopping).
   */
  public static Factory<ModeManager> create(
      Provider<QrCodeMode> qrCodeModeProvider,
      Provider<TranslateMode> translateModeProvider,
      Provider<SweepMode> sweepModeProvider,
      Provider<ShoppingMode> shoppingModeProvider) {
    return new ModesModule_ProvideModeManagerFactory(
            qrCodeModeProvider, translateModeProvider, sweepModeProvider, shoppingModeProvider);
  }
}
