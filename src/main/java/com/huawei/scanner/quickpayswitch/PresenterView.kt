package com.huawei.scanner.quickpayswitch

/**
 * Generic view contract; T is the presenter type the view is given.
 */
interface PresenterView<T> {
    /**
     * set presenter to view
     */
    fun setPresenter(presenter: T)
}
