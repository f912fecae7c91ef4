/*
 * A standalone activity that takes its presenter through PresenterContract.setPresenter. On each
 * resume it builds a QuickPayExternalStartPresenter with itself and then attaches itself to any
 * presenter already stored. onDestroy only logs.
 */
package com.huawei.scanner.quickpay.bali

import android.app.Activity
import android.os.Bundle
import com.huawei.base.log.Logger
import com.huawei.scanner.quickpay.mvp.PayActivityView
import com.huawei.scanner.quickpay.mvp.PresenterContract
import com.huawei.scanner.quickpay.presenter.QuickPayExternalStartPresenter

class QuickPayOutsideStartActivity : Activity(), PresenterContract<PayActivityView> { //Activity的单独起动页

    companion object {

    }

    private var presenter: PayActivityView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        val externalStartPresenter = QuickPayExternalStartPresenter(this)
        // presenter stays null until setPresenter runs, and in that case the ?. call skips
        // attaching.
        presenter?.attachActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.logInfo("QuickPayOutsideStartActivity", "onDestroy")
    }

    override fun setPresenter(quickPayPresenter: PayActivityView) { //setPresenter是在PresenterContract自己定义的方法
        presenter = quickPayPresenter
    }
}
