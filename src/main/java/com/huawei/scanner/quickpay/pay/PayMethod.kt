/*
 * Common contract for each wallet integration: a package name, an install check, the list entry
 * shown to the user and a launch action. PayMethodInstallChecker supplies the default install
 * check by asking PackageManagerUtil whether getPackageName is available, and it logs the result.
 */
package com.huawei.scanner.quickpay.pay

import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.quickpay.presenter.PayMethodItemData
import com.huawei.scanner.quickpay.wx.PayException

interface PayMethod {
    fun getPackageName(): String
    fun isInstalled(context: Context): Boolean = PayMethodInstallChecker.checkInstalled(this, context)
    fun getPayInfo(): PayMethodItemData
    @Throws(PayException::class)
    fun launchPay(context: Context)

    object PayMethodInstallChecker {
        fun checkInstalled(method: PayMethod, context: Context): Boolean {
            val isInstalled: Boolean = PackageManagerUtil.isAppAvailable(context, method.getPackageName())
            Logger.logInfo("PayMethod", "getInstallStatus: $isInstalled")
            return isInstalled
        }
    }

    companion object
}
