/*
 * Launches the payment activity for a PayMethod using the launch request from PaySwitchHelper, and
 * returns whether the launch went through.
 */
package com.huawei.scanner.quickpayswitch

import android.content.ActivityNotFoundException
import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.scanner.quickpay.wx.PayException
import com.huawei.scanner.quickpay.wx.PayMethod
import com.huawei.scanner.quickpayswitch.presenter.PaySwitchHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class PayActivityStarter(private val appContext: Context) : KoinComponent {
    private val payMethodProvider by inject<PaySwitchHelper>()

    fun startPayActivity(currentType: PayMethod): Boolean {
        try {
            // A null pay scope means there is no launch request for this type, so the method
            // returns false without logging.
            val launchActivityRequest = payMethodProvider.getPayScope(currentType) ?: return false
            launchActivityRequest.launchPay(appContext)
            return true
        } catch (e: ActivityNotFoundException) {
            Logger.e(TAG, "start HwPay and AliPay error")
        } catch (e: PayException) {
            Logger.e(TAG, "error:${e.message}")
        }
        return false
    }

    companion object {
        private const val TAG = "PayActivityStarter"
    }
}
