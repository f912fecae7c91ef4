/*
 * PayMethod that opens a fixed activity of package com.eg.harmony.fold.AlipayGphone on the
 * assistant screen through BaliPhoneUtil, instead of sending a deep-link intent. It reports
 * failure by throwing. Install state uses the shared checker, and getPayInfo gives the
 * PayType.ALI_OUT_PAY entry.
 */
package com.huawei.scanner.quickpay.pay

import android.content.Context
import app.ocr.geometry.BaliPhoneUtil
import com.huawei.base.log.Logger
import com.huawei.scanner.quickpay.PayCategory
import com.huawei.scanner.quickpay.PayResourceIds
import com.huawei.scanner.quickpay.presenter.PayMethodItemData
import com.huawei.scanner.quickpay.wx.PayException
import com.huawei.scanner.quickpay.wx.PayType

class OutsideAliPayMethod : PayMethod {
    override fun isInstalled(context: Context): Boolean {
        return PayMethod.PayMethodInstallChecker.checkInstalled(this, context)

    }

    override fun getPackageName(): String {
        return "com.eg.harmony.fold.AlipayGphone"
    }

    override fun getPayInfo(): PayMethodItemData {
        return PayMethodItemData(PayType.ALI_OUT_PAY, PayCategory.aliPay, PayResourceIds.aliPay, false)
    }

    @Throws(PayException::class)
    override fun launchPay(context: Context) {
        Logger.logInfo("OutsideAliPay", "open OutsideAlipay")
        val isHandled: Boolean? = BaliPhoneUtil.startActivityOnAssistantScreen(
            "com.eg.harmony.fold.AlipayGphone",
            "com.alipay.watch.ui.MainActivity")

        // A null result and a false result both count as not handled, and either one becomes a
        // PayException that the caller must catch.
        if (isHandled == null || !isHandled) {
            throw PayException("OutsideAliPay not support payment exception")
        }

    }

}
