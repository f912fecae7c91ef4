/*
 * PayMethod that uses the same package as HwWalletPayMethod but a separate fixed URI and an extra
 * version gate. It counts as installed only when the package is present and its version code
 * reaches MIN_VERSION_SUPPORT_PAYMENT. getPayInfo gives the PayType.HUAWEI_OUT_PAY entry.
 */
package com.huawei.scanner.quickpay.pay

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.quickpay.PayCategory
import com.huawei.scanner.quickpay.PayResourceIds
import com.huawei.scanner.quickpay.presenter.PayMethodItemData
import com.huawei.scanner.quickpay.wx.PayType

class OutsideHwPayMethod : PayMethod{
    override fun getPackageName(): String {
        return "com.huawei.wallet"
    }

    override fun isInstalled(context: Context): Boolean {
        // && short-circuits, so the version code is read only when the package is available. An
        // installed version below MIN_VERSION_SUPPORT_PAYMENT makes this false.
        return PayMethod.PayMethodInstallChecker.checkInstalled(this, context)
                && PackageManagerUtil.getVersionCode(context, getPackageName()) >= MIN_VERSION_SUPPORT_PAYMENT
    }

    override fun getPayInfo(): PayMethodItemData {
        return PayMethodItemData(PayType.HUAWEI_OUT_PAY, PayCategory.huaweiPay, PayResourceIds.huaweiPay, false)
    }

    override fun launchPay(context: Context) {
        Logger.logInfo("OutsideHwPay", "open outsideWalletPay")
        val intent: Intent = Intent()
        intent.setAction("android.intent.action.VIEW")
        intent.setData(Uri.parse(URL))
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    companion object {
        /**
         * The string literals join into one constant whose action is
         * com.huawei.wallet.intent.action.PAYMENTCODE_BALI.
         */
        private const val URL = "wallet://com.huawei.wallet/openwallet?" + "action=com" +
                ".huawei.wallet.intent.action.PAYMENTCODE_BALI&jumpSource=swing"
        private const val MIN_VERSION_SUPPORT_PAYMENT = 900143300
    }
}
