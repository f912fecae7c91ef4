package com.huawei.scanner.quickpay.mvp

/**
 * A view that is handed its presenter after construction.
 */
interface PresenterContract<Presenter> {
    fun setPresenter(quickPayPresenter: Presenter)
}
