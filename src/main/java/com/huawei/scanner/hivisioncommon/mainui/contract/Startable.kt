package com.huawei.scanner.hivisioncommon.mainui.contract

/**
 * Shared base of ModePresenter and ModeController, both started through start().
 */
interface Startable {
    /**
     * Called when the presenter starts the use case it represents.
     */
    fun start()
}
