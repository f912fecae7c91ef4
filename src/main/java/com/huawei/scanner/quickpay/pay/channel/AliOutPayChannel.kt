/*
 * Outside Alipay channel: it reports the Alipay app's package name and supplies the item data for
 * the list. On launch it opens a demo out-pay activity in the scanner package on the assistant
 * screen, without calling into Alipay.
 */
package com.huawei.scanner.quickpay.pay.channel

import android.content.Context
import app.ocr.geometry.BaliPhoneUtil
import com.huawei.base.log.Logger
import com.huawei.scanner.quickpay.PayCategory
import com.huawei.scanner.quickpay.PayResourceIds
import com.huawei.scanner.quickpay.presenter.PayMethodItemData
import com.huawei.scanner.quickpay.pay.PayChannel
import com.huawei.scanner.quickpay.wx.PayMethod

private const val TAG = "DemoOutAliPay"

class AliOutPayChannel : PayChannel {
    override fun getPackageName(): String = "com.eg.android.AlipayGphone"

    override fun getPayInfo(): PayMethodItemData =
        PayMethodItemData(PayMethod.ALI_OUT_PAY, PayCategory.ALIPAY, PayResourceIds.IC_ALI_PAY, false)

    override fun launchPay(context: Context) {
        Logger.logInfo(TAG, "jump to DemoPayActivity")
        // The context argument is not used; both the package and the activity name are fixed
        // strings.
        BaliPhoneUtil.startActivityOnAssistantScreen(
            "com.huawei.scanner", "com.huawei.scanner.quickpay.demo.DemoOutPayActivity")
    }
}
