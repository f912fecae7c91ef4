/*
 * Dagger factory held as a single enum constant. create() returns that constant, and each get()
 * call builds a new ZxingService.
 */
package com.huawei.scanner.model.mode.qrcode.zxing;

import dagger.internal.Factory;

public enum ZxingService_Factory implements Factory<ZxingService> {
    INSTANCE;

    @Override
    public ZxingService get() {
        return new ZxingService();
    }

    /**
     *<p>获取ZxingService工厂
     *
     * @return ZxingService工厂
     */
    public static Factory<ZxingService> create() {
        return INSTANCE;
    }
}
