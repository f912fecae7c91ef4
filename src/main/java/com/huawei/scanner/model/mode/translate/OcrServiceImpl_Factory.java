/*
 * Dagger factory kept as a single enum constant; each get call builds a new OcrServiceImpl.
 */
package com.huawei.scanner.model.mode.translate;

import dagger.internal.Factory;

public enum OcrServiceImpl_Factory implements Factory<OcrServiceImpl> {
    INSTANCE;

    @Override
    public OcrServiceImpl get() {
        return new OcrServiceImpl();
    }

    public static Factory<OcrServiceImpl> create() {
        return INSTANCE;
    }
}
