/*
 * Outside Huawei wallet channel: it reports the wallet's package name and supplies the item data.
 * On launch it opens the same demo out-pay activity as the outside Alipay channel, on the
 * assistant screen.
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

private const val TAG = "DemoOutHwPay"

class HuaweiOutPayChannel : PayChannel {
    override fun getPackageName(): String = "com.huawei.wallet"

    override fun getPayInfo(): PayMethodItemData =
        PayMethodItemData(PayMethod.HUAWEI_OUT_PAY, PayCategory.HUAWEIPAY, PayResourceIds.IC_HUAWEI_PAY, false)

    override fun launchPay(context: Context) {
        Logger.logInfo(TAG, "jump to DemoPayActivity")
        // The package comes from the caller's context, while the outside Alipay channel passes a
        // fixed package name.
        BaliPhoneUtil.startActivityOnAssistantScreen(
            context.packageName,
            "com.huawei.scanner.quickpay.demo.DemoOutPayActivity"
        )
    }
}
