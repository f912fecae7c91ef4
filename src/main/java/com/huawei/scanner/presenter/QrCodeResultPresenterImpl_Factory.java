/*
 * Dagger Factory that builds a new QrCodeResultPresenterImpl on each get call, taking the executor
 * map from its provider each time.
 */
package com.huawei.scanner.presenter;

import com.huawei.scanner.model.mode.qrcode.executor.Executor;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class QrCodeResultPresenterImpl_Factory
        implements Factory<QrCodeResultPresenterImpl> {
    private final Provider<Map<String, Executor>> executorMapProvider;

    public QrCodeResultPresenterImpl_Factory(Provider<Map<String, Executor>> executorMapProvider) {
        // The assert checks only when assertions are enabled; otherwise a null provider fails
        // later, in get.
        assert executorMapProvider != null;
        this.executorMapProvider = executorMapProvider;
    }

    @Override
    public QrCodeResultPresenterImpl get() {
        return new QrCodeResultPresenterImpl(executorMapProvider.get());
    }

    public static Factory<QrCodeResultPresenterImpl> create(
            Provider<Map<String, Executor>> executorMapProvider) {
        return new QrCodeResultPresenterImpl_Factory(executorMapProvider);
    }
}
