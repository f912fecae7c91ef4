/*
 * Holds the RxBus given at construction and hands it to callers that share the bus.
 */
package com.huawei.scanner.presenter;

import com.huawei.scanner.rxbus.RxBus;

/** ScannerPresenter Implement */
public class ScannerPresenterImpl implements ScannerPresenter {
    private RxBus mRxBus;

    public ScannerPresenterImpl(RxBus rxBus) {
        mRxBus = rxBus;
    }

    @Override
    public RxBus getRxBus() {
        return mRxBus;
    }
}
