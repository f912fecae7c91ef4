/*
 * PayMethod whose launch URI depends on the current PayDisplaySettings mode. Install state is
 * checked on package com.huawei.wallet, and getPayInfo gives the PayType.HUAWEI_PAY entry.
 * launchPay builds the query string from URL and URL_JUMP, then starts a VIEW intent.
 */
package com.huawei.scanner.quickpay.pay

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.huawei.base.log.Logger
import com.huawei.scanner.quickpay.PayCategory
import com.huawei.scanner.quickpay.PayResourceIds
import com.huawei.scanner.quickpay.presenter.PayMethodItemData
import com.huawei.scanner.quickpay.wx.AlipayDisplayMode
import com.huawei.scanner.quickpay.wx.PayDisplaySettings
import com.huawei.scanner.quickpay.wx.PayType

/*
 * 华为钱包支持
 */
class HwWalletPayMethod : PayMethod {
    override fun getPackageName() : String {
        return "com.huawei.wallet"
    }

    override fun isInstalled(context: Context) : Boolean {
        return PayMethod.PayMethodInstallChecker.checkInstalled(this, context)

    }

    override fun getPayInfo() : PayMethodItemData {
        return PayMethodItemData(PayType.HUAWEI_PAY, PayCategory.huaweiPay, PayResourceIds.huaweiPay, false)
    }

    override fun launchPay(context: Context) {
        Logger.logInfo("HwPay", "open WalletPay")
        val mode : AlipayDisplayMode? = PayDisplaySettings.currentMode
        val jumpSource : String = "swing"
        // type defaults to "0" and becomes "3" only when currentMode is PRIORY_SHOW_HWPAY; a null
        // mode keeps "0". For example, with that mode the URI ends in "&type=3&jumpSource=swing",
        // and otherwise it ends in "&type=0&jumpSource=swing".
        var type : String = "0"
        if (mode == AlipayDisplayMode.PRIORY_SHOW_HWPAY) {
            type = "3"
        }
        val uri : String = URL + type + URL_JUMP + jumpSource

        val it : Intent = Intent()
        it.setAction("android.intent.action.VIEW")
        it.setData(Uri.parse(uri))
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context; an unhandled URI
        // throws ActivityNotFoundException.
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(it)
    }

    companion object {
        private const val URL : String = "wallet://com.huawei.wallet/openwallet?" + "action=com.huawei.wallet.intent.action.PAYMENTCODE&type="
        private const val URL_JUMP : String = "&jumpSource="
    }
}
