/*
 * PayMethod for package com.tencent.mm that hands launching to WxInstantPay instead of building an
 * intent. Install state uses the shared checker, and getPayInfo gives the PayType.WEIXIN_PAY
 * entry.
 */
package com.huawei.scanner.quickpay.pay

import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.scanner.quickpay.PayCategory
import com.huawei.scanner.quickpay.PayResourceIds
import com.huawei.scanner.quickpay.presenter.PayMethodItemData
import com.huawei.scanner.quickpay.wx.PayException
import com.huawei.scanner.quickpay.wx.PayType
import com.huawei.scanner.quickpay.wx.WxInstantPay
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class WeChatPayMethod : PayMethod, KoinComponent {
    /**
     * This is resolved from Koin when the object is built, so Koin must already hold a
     * WxInstantPay definition or construction fails.
     */
    private val weChatApi : WxInstantPay = get()

    override fun getPackageName(): String {
        return "com.tencent.mm"
    }

    override fun isInstalled(context: Context): Boolean {
        return PayMethod.PayMethodInstallChecker.checkInstalled(this, context)
    }

    override fun getPayInfo(): PayMethodItemData {
        return PayMethodItemData(PayType.WEIXIN_PAY, PayCategory.weChatPay, PayResourceIds.weChatPay, false)
    }

    @Throws(PayException::class)
    override fun launchPay(context: Context) {
        Logger.logInfo("WeChatPay", "open WeChatPay")
        weChatApi.startWeChatPay()
    }
}
