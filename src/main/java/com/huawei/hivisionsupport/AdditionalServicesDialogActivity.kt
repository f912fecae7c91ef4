/*
 * Shows the value-added services dialog over an otherwise empty activity with its navigation bar
 * hidden, and finishes the activity when that dialog closes.
 */
package com.huawei.hivisionsupport

import android.app.Activity
import android.os.Bundle

import com.huawei.hivisionsupport.widget.AdditionalServicesDialogHelper
import com.huawei.hivisionsupport.widget.DialogWindowHelper

import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

/**
 * 展示增值服务弹窗，弹窗关闭后结束页面
 *
 */
class AdditionalServicesDialogActivity : Activity() {

    /**
     * Koin resolves the helper on first use, passing this activity as its parameter.
     */
    private val addServicesDialogHelper: AdditionalServicesDialogHelper by inject(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        parametersOf(this)
    }

    private fun showPrivacyDialog() {
        // A null dialog gets no dismiss listener, so the activity stays open.
        addServicesDialogHelper.showDialog()?.setOnDismissListener {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_services)
        DialogWindowHelper.hideActivityNavigationBar(this)
        showPrivacyDialog()
    }
}
