/*
 * Builds QrCodeMode instances for Dagger. It keeps one Provider for each constructor argument and
 * a MembersInjector, and each get() asks every Provider for a value once, constructs the mode, and
 * then injects its members. Each call therefore returns a new QrCodeMode, and any scoping is left
 * to the Providers.
 */
package com.huawei.scanner.model.mode.qrcode;

import android.os.Looper;

import com.huawei.scanner.model.mode.CommonModeInfo;
import com.huawei.scanner.rxbus.RxBus;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class QrCodeMode_Factory implements Factory<QrCodeMode> {
    private final MembersInjector<QrCodeMode> qrCodeModeMembersInjector;

    private final Provider<QrCodeScanner> qrCodeScannerProvider;

    private final Provider<RxBus> rxBusProvider;

    private final Provider<CommonModeInfo> commonModeInfoProvider;

    private final Provider<Looper> looperProvider;

    public QrCodeMode_Factory(
            MembersInjector<QrCodeMode> qrCodeModeMembersInjector,
            Provider<QrCodeScanner> qrCodeScannerProvider,
            Provider<RxBus> rxBusProvider,
            Provider<CommonModeInfo> commonModeInfoProvider,
            Provider<Looper> looperProvider) {
        // These asserts check only when assertions are on (-ea); otherwise a null is stored and
        // fails later, when get() runs.
        assert qrCodeModeMembersInjector != null;
        this.qrCodeModeMembersInjector = qrCodeModeMembersInjector;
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
    public QrCodeMode get() {
        QrCodeMode instance = new QrCodeMode(
                        qrCodeScannerProvider.get(),
                        rxBusProvider.get(),
                        commonModeInfoProvider.get(),
                        looperProvider.get());
        // Field and method injection happens after construction, so it can overwrite values that
        // the constructor set.
        qrCodeModeMembersInjector.injectMembers(instance);
        return instance;
    }

    /**
     * Static factory that passes its arguments straight to the constructor.
     */
    public static Factory<QrCodeMode> create(
            MembersInjector<QrCodeMode> qrCodeModeMembersInjector,
            Provider<QrCodeScanner> qrCodeScannerProvider,
            Provider<RxBus> rxBusProvider,
            Provider<CommonModeInfo> commonModeInfoProvider,
            Provider<Looper> looperProvider) {
        return new QrCodeMode_Factory(
                qrCodeModeMembersInjector,
                qrCodeScannerProvider,
                rxBusProvider,
                commonModeInfoProvider,
                looperProvider);
    }
}
