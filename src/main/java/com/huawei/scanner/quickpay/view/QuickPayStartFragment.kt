package com.huawei.scanner.quickpay.view

import android.app.Fragment
import com.huawei.base.log.Logger
import com.huawei.scanner.quickpay.mvp.PayActivityView
import com.huawei.scanner.quickpay.mvp.PresenterContract

/**
 * In-app quick-pay start page: once shown, its presenter starts the pay flow for the hosting
 * activity.
 */
class QuickPayStartFragment : Fragment(), PresenterContract<PayActivityView> {
    private var presenter: PayActivityView? = null

    override fun onResume() {
        super.onResume()
        Logger.logInfo("QuickPayStartFragment", "onResume")
        // Nothing starts until setPresenter has been called and the fragment is attached.
        activity?.let { presenter?.attachActivity(it) }
    }

    override fun setPresenter(quickPayPresenter: PayActivityView) {
        presenter = quickPayPresenter
    }
}
