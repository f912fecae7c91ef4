package com.huawei.scanner.presenter;

import com.huawei.scanner.rxbus.RxBus;

/** ScannerPresenter */
public interface ScannerPresenter {
    /**
     * get RxBus
     *
     * @return RxBus
     */
    RxBus getRxBus();
}
