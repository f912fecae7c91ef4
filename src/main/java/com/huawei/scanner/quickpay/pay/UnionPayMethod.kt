/*
 * PayMethod for package com.unionpay that opens the fixed deep-link URI in URL with a VIEW intent.
 * Install state uses the shared checker, and getPayInfo gives the PayType.UNION_PAY entry.
 */
package com.huawei.scanner.quickpay.pay

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.huawei.base.log.Logger
import com.huawei.scanner.quickpay.PayCategory
import com.huawei.scanner.quickpay.PayResourceIds
import com.huawei.scanner.quickpay.presenter.PayMethodItemData
import com.huawei.scanner.quickpay.wx.PayType

class UnionPayMethod : PayMethod {
    override fun getPackageName(): String {
        return "com.unionpay"
    }

    override fun isInstalled(context: Context): Boolean {
        return PayMethod.PayMethodInstallChecker.checkInstalled(this, context)
    }

    override fun getPayInfo(): PayMethodItemData {
        return PayMethodItemData(PayType.UNION_PAY, PayCategory.unionPay, PayResourceIds.unionPay, false)
    }

    /**
     * Unlike AliPayMethod, this adds no extra flags through IntentExEx. FLAG_ACTIVITY_NEW_TASK
     * lets a non-Activity context start it, and a missing handler surfaces as
     * ActivityNotFoundException.
     */
    override fun launchPay(context: Context) {
        Logger.logInfo("UnionPay", "open Union Pay")
        val intent: Intent = Intent()
        intent.setAction("android.intent.action.VIEW")
        intent.setData(Uri.parse(URL))
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    companion object {
        private const val URL = "upwallet://native/codepay"
    }
}
