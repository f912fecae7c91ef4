/*
 * Creates the settings fragment and gets its presenter from Koin, passing the fragment and a
 * Koin-provided model as parameters. The fragment is then shown as the page content.
 */
package com.huawei.scanner.quickpay

import android.app.Activity
import android.os.Bundle
import com.huawei.base.log.Logger
import com.huawei.scanner.quickpay.model.QuickPayModel
import com.huawei.scanner.quickpay.presenter.QuickPaySettingPresenter
import com.huawei.scanner.quickpay.view.QuickPaySettingFragment
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * Hosts the quick-pay settings page; the presenter attaches itself to the fragment when built.
 */
class QuickPaySettingActivity : Activity(), KoinComponent {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.logInfo(TAG, "onCreate")
        val fragment = QuickPaySettingFragment()
        // The presenter is not kept here; it is built before the commit so it is attached to the
        // fragment when that fragment is shown.
        get<QuickPaySettingPresenter> { parametersOf(fragment, get<QuickPayModel>()) }
        // replace on android.R.id.content fills the window's content view; after re-creation it
        // swaps out any restored fragment for the new one.
        fragmentManager.beginTransaction()
            .replace(android.R.id.content, fragment)
            .commit()
    }

    companion object {
        private const val TAG = "QuickPaySettingActivity"
    }
}
