package com.huawei.scanner.quickpay

import android.app.Activity
import android.os.Bundle
import com.huawei.base.log.Logger
import com.huawei.scanner.quickpay.presenter.QuickPayStartPresenter
import com.huawei.scanner.quickpay.view.QuickPayStartFragment

/**
 * Quick-pay start page: hosts the start fragment, whose presenter starts the floating pay switch
 * service and closes this page once the fragment is shown.
 */
class QuickPayStartActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.logInfo(TAG, "onCreate")
        val fragment = QuickPayStartFragment()
        QuickPayStartPresenter(fragment)
        fragmentManager.beginTransaction()
            .replace(android.R.id.content, fragment)
            .commit()
    }

    companion object {
        private const val TAG = "QuickPayStartActivity"
    }
}
