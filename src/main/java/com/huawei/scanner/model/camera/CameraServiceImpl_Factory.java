/*
 * Dagger factory that builds a new CameraServiceImpl on each get call, taking the looper and RxBus
 * from its two providers at that moment; create is the static entry point.
 */
package com.huawei.scanner.model.camera;

import android.os.Looper;

import com.huawei.scanner.rxbus.RxBus;

import dagger.internal.Factory;

import javax.inject.Provider;

// CHECKSTYLE:OFF
public final class CameraServiceImpl_Factory implements Factory<CameraServiceImpl> {
    private final Provider<Looper> looperProvider;

    private final Provider<RxBus> rxBusProvider;

    /**
     * The asserts reject null providers only when Java assertions are enabled; otherwise a null is
     * stored and fails later, in get.
     */
    public CameraServiceImpl_Factory(Provider<Looper> looperProvider, Provider<RxBus> rxBusProvider) {
        assert looperProvider != null;
        this.looperProvider = looperProvider;
        assert rxBusProvider != null;
        this.rxBusProvider = rxBusProvider;
    }

    @Override
    public CameraServiceImpl get() {
        return new CameraServiceImpl(looperProvider.get(), rxBusProvider.get());
    }

    public static Factory<CameraServiceImpl> create(Provider<Looper> looperProvider, Provider<RxBus> rxBusProvider) {
        return new CameraServiceImpl_Factory(looperProvider, rxBusProvider);
    }
}
// CHECKSTYLE:ON
