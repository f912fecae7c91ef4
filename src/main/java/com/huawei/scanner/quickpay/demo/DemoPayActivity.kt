/*
 * Shows the demo pay layout inside the container activity and logs creation and destruction. On
 * destroy it calls finishAndRemoveTask before the superclass teardown, so the whole task is
 * removed along with this screen.
 */
package com.huawei.scanner.quickpay.demo

import android.os.Bundle
import com.huawei.base.log.logInfo
import com.huawei.scanner.basicmodule.activity.ContainerBlackSideActivity
import com.huawei.scanner.quickpay.R

class DemoPayActivity : ContainerBlackSideActivity() {

    companion object {
        private const val TAG = "DemoAliPayActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        logInfo(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.demo_pay)
    }

    override fun onDestroy() {
        logInfo(TAG, "onDestroy")
        finishAndRemoveTask()
        super.onDestroy()
    }

}
