/*
 * Base inside channel: it names the scanner package, describes a Huawei pay item, and launches an
 * in-app demo pay activity. The inside Alipay, Huawei, UnionPay and WeChat channels subclass it
 * and override only the item data.
 */
package com.huawei.scanner.quickpay.pay.channel

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.huawei.base.log.Logger
import com.huawei.scanner.quickpay.PayCategory
import com.huawei.scanner.quickpay.PayResourceIds
import com.huawei.scanner.quickpay.demo.DemoPayActivity
import com.huawei.scanner.quickpay.presenter.PayMethodItemData
import com.huawei.scanner.quickpay.pay.PayChannel
import com.huawei.scanner.quickpay.wx.PayMethod

open class DefaultPayChannel : PayChannel {

    override fun getPackageName(): String = "com.huawei.scanner"

    override fun getPayInfo(): PayMethodItemData =
        PayMethodItemData(PayMethod.HUAWEI_PAY, PayCategory.HUAWEIPAY, PayResourceIds.IC_HUAWEI_PAY, false)

    override fun launchPay(context: Context) {
        Logger.logInfo("DemoPay", "jump to DemoPayActivity")
        val pIntent = Intent()
        pIntent.component = ComponentName(context, DemoPayActivity::class.java)
        // NEW_TASK is needed when the context is not an Activity. MULTIPLE_TASK together with
        // NEW_DOCUMENT lets each launch open its own task.
        pIntent.flags =
            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
        context.startActivity(pIntent)
    }
}
