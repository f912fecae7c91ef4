/*
 * Stateless Dagger factory held as a single enum constant; every get call builds a new
 * BaiduTranslateService with no arguments.
 */
package com.huawei.scanner.model.mode.translate;

import dagger.internal.Factory;

public enum BaiduTranslateService_Factory implements Factory<BaiduTranslateService> {
    INSTANCE;

    @Override
    public BaiduTranslateService get() {
        return new BaiduTranslateService();
    }

    public static Factory<BaiduTranslateService> create() {
        return INSTANCE;
    }
}
