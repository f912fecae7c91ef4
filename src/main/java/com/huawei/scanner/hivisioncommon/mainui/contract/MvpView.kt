package com.huawei.scanner.hivisioncommon.mainui.contract

/**
 * T is the presenter type; MainContentView binds it to MainView.
 */
interface MvpView<T> {
    /**
     * Set the presenter to the view that will be using it to interact with the use case the
     * presenter represents.
     * @param presenter: The presenter to be used.
     */
    fun setPresenter(presenter: T)
}
