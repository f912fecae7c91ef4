/*
 * Dagger factory that builds ShoppingMode. get pulls a value from each of the four providers,
 * passes them to the constructor, then runs the members injector on the new instance and returns
 * it. create is a static shortcut for the constructor. The constructor asserts that each
 * dependency is non-null, which is checked only when Java assertions are enabled.
 */
package com.huawei.scanner.model.mode.shopping;

import android.os.Looper;

import com.huawei.scanner.model.mode.CommonModeInfo;
import com.huawei.scanner.model.mode.qrcode.QrCodeScanner;
import com.huawei.scanner.rxbus.RxBus;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShoppingMode_Factory implements Factory<ShoppingMode> {
  private final MembersInjector<ShoppingMode> shoppingModeMembersInjector;
  private final Provider<QrCodeScanner> qrCodeScannerProvider;
  private final Provider<RxBus> rxBusProvider;
  private final Provider<CommonModeInfo> commonModeInfoProvider;
  private final Provider<Looper> looperProvider;

  public ShoppingMode_Factory(
      MembersInjector<ShoppingMode> shoppingModeMembersInjector,
      Provider<QrCodeScanner> qrCodeScannerProvider,
      Provider<RxBus> rxBusProvider,
      Provider<CommonModeInfo> commonModeInfoProvider,
      Provider<Looper> looperProvider) {
    assert shoppingModeMembersInjector != null;
    this.shoppingModeMembersInjector = shoppingModeMembersInjector;
    assert qrCodeScannerProvider != null;
    this.qrCodeScannerProvider = qrCodeScannerProvider;
    assert rxBusProvider != null;
    this.rxBusProvider = rxBusProvider;
    assert commonModeInfoProvider != null;
    this.commonModeInfoProvider = commonModeInfoProvider;
    assert looperProvider != null;
    this.looperProvider = looperProvider;
  }

  @Override
  public ShoppingMode get() {
    // Each get call asks every provider again, so whether instances are shared depends on those
    // providers.
    ShoppingMode instance = new ShoppingMode(
            qrCodeScannerProvider.get(),
            rxBusProvider.get(),
            commonModeInfoProvider.get(),
            looperProvider.get());
    // Field and method injection runs after the constructor, so members it sets are not yet
    // available inside the constructor.
    shoppingModeMembersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Takes the same arguments in the same order as the constructor and returns the factory as its
   * Factory interface.
   */
  public static Factory<ShoppingMode> create(
      MembersInjector<ShoppingMode> shoppingModeMembersInjector,
      Provider<QrCodeScanner> qrCodeScannerProvider,
      Provider<RxBus> rxBusProvider,
      Provider<CommonModeInfo> commonModeInfoProvider,
      Provider<Looper> looperProvider) {
    return new ShoppingMode_Factory(
        shoppingModeMembersInjector,
        qrCodeScannerProvider,
        rxBusProvider,
        commonModeInfoProvider,
        looperProvider);
  }
}
