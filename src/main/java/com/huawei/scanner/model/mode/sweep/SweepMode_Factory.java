/*
 * Dagger factory that builds SweepMode. get pulls one value from each of the four providers and
 * passes them to the constructor. It then runs the members injector on the new instance before
 * returning it, so member injection always happens after construction. Each get call makes a new
 * SweepMode, and create is a static shorthand for the constructor.
 */
package com.huawei.scanner.model.mode.sweep;

import android.os.Looper;

import com.huawei.scanner.model.mode.CommonModeInfo;
import com.huawei.scanner.model.mode.qrcode.QrCodeScanner;
import com.huawei.scanner.rxbus.RxBus;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class SweepMode_Factory implements Factory<SweepMode> {
    private final MembersInjector<SweepMode> sweepModeMembersInjector;
    private final Provider<QrCodeScanner> qrCodeScannerProvider;
    private final Provider<RxBus> rxBusProvider;
    private final Provider<CommonModeInfo> commonModeInfoProvider;
    private final Provider<Looper> looperProvider;

    public SweepMode_Factory(MembersInjector<SweepMode> sweepModeMembersInjector, Provider<QrCodeScanner> qrCodeScannerProvider, Provider<RxBus> rxBusProvider, Provider<CommonModeInfo> commonModeInfoProvider, Provider<Looper> looperProvider) {
        // These asserts check only when Java assertions are enabled; otherwise a null argument is
        // stored and fails later, when get dereferences it.
        assert sweepModeMembersInjector != null;
        this.sweepModeMembersInjector = sweepModeMembersInjector;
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
    public SweepMode get() {
        SweepMode instance = new SweepMode(this.qrCodeScannerProvider.get(), this.rxBusProvider.get(), this.commonModeInfoProvider.get(), this.looperProvider.get());
        // Injection must follow construction, because it fills members of an object that already
        // exists.
        this.sweepModeMembersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<SweepMode> create(MembersInjector<SweepMode> sweepModeMembersInjector, Provider<QrCodeScanner> qrCodeScannerProvider, Provider<RxBus> rxBusProvider, Provider<CommonModeInfo> commonModeInfoProvider, Provider<Looper> looperProvider) {
        return new SweepMode_Factory(sweepModeMembersInjector, qrCodeScannerProvider, rxBusProvider, commonModeInfoProvider, looperProvider);
    }
}
