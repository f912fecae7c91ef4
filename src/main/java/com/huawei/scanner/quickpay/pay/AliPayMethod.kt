/*
 * PayMethod for package com.eg.android.AlipayGphone. Install state comes from the shared
 * PayMethodInstallChecker, and getPayInfo supplies the fixed list entry for PayType.ALI_PAY.
 * launchPay opens the app through the fixed deep-link URI in URL.
 */
package com.huawei.scanner.quickpay.pay

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.huawei.android.content.IntentExEx
import com.huawei.base.log.Logger
import com.huawei.scanner.quickpay.PayCategory
import com.huawei.scanner.quickpay.PayResourceIds
import com.huawei.scanner.quickpay.presenter.PayMethodItemData
import com.huawei.scanner.quickpay.wx.PayType

class AliPayMethod : PayMethod {
    override fun getPackageName(): String {
        return "com.eg.android.AlipayGphone"
    }

    override fun isInstalled(context: Context): Boolean {
        return PayMethod.PayMethodInstallChecker.checkInstalled(this, context)
    }

    override fun getPayInfo() : PayMethodItemData {
        return PayMethodItemData(PayType.ALI_PAY, PayCategory.aliPay, PayResourceIds.aliPay, false)
    }

    /**
     * Sends a VIEW intent for URL. FLAG_ACTIVITY_NEW_TASK is needed because context may not be an
     * Activity. If no app handles the URI, startActivity throws ActivityNotFoundException to the
     * caller.
     */
    override fun launchPay(context: Context) {
        Logger.logInfo("AliPay", "open Alipay")
        val intent: Intent = Intent()
        intent.setAction("android.intent.action.VIEW")
        intent.setData(Uri.parse(URL))
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        IntentExEx.addHwFlags(intent, 2)
        context.startActivity(intent)
    }

    companion object {
        private const val URL = "alipays://platformapi/startapp?appId=20000056&chInfo=ch_huaweiSwing"
    }
}
