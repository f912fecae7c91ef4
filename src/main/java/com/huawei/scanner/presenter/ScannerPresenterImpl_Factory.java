/*
 * Dagger Factory that creates a new ScannerPresenterImpl on each get call, with whatever RxBus its
 * provider returns at that moment.
 */
package com.huawei.scanner.presenter;

import com.huawei.scanner.rxbus.RxBus;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScannerPresenterImpl_Factory implements Factory<ScannerPresenterImpl> {
    private final Provider<RxBus> rxBusProvider;

    public ScannerPresenterImpl_Factory(Provider<RxBus> rxBusProvider) {
        // Checked only when assertions are enabled.
        assert rxBusProvider != null;
        this.rxBusProvider = rxBusProvider;
    }

    @Override
    public ScannerPresenterImpl get() {
        return new ScannerPresenterImpl(rxBusProvider.get());
    }

    public static Factory<ScannerPresenterImpl> create(Provider<RxBus> rxBusProvider) {
        return new ScannerPresenterImpl_Factory(rxBusProvider);
    }
}
