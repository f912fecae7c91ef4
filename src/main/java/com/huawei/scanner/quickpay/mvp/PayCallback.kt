package com.huawei.scanner.quickpay.mvp

import com.huawei.scanner.quickpay.presenter.PayMethodItemData

/**
 * View side of the quick-pay settings: the dialogs the presenter asks for, and the presenter it
 * talks to.
 */
interface PayCallback<Presenter> {
    fun showSignDialog()
    fun showPrivacyDialog()
    fun showPayMethodDialog(payList: List<PayMethodItemData>, showAlt: Boolean)
    fun attachPresenter(presenter: Presenter)
}
