package com.huawei.scanner.quickpay.mvp

/**
 * Empty generic contract; Presenter has no bound and no member uses it.
 */
interface PresenterContract<Presenter> {}
