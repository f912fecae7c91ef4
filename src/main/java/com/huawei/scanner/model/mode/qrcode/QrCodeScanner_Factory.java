/*
 * Dagger factory for QrCodeScanner. Each get() takes a ZxingService from the provider and wraps it
 * in a new scanner, so any reuse of the service depends on the provider's scope.
 */
package com.huawei.scanner.model.mode.qrcode;

import com.huawei.scanner.model.mode.qrcode.zxing.ZxingService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QrCodeScanner_Factory implements Factory<QrCodeScanner> {
    private final Provider<ZxingService> zxingServiceProvider;

    public QrCodeScanner_Factory(Provider<ZxingService> zxingServiceProvider) {
        // Checked only when assertions are on; otherwise a null provider fails later, when get()
        // runs.
        assert zxingServiceProvider != null;
        this.zxingServiceProvider = zxingServiceProvider;
    }

    @Override
    public QrCodeScanner get() {
        return new QrCodeScanner(zxingServiceProvider.get());
    }

    public static Factory<QrCodeScanner> create(Provider<ZxingService> zxingServiceProvider) {
        return new QrCodeScanner_Factory(zxingServiceProvider);
    }
}
