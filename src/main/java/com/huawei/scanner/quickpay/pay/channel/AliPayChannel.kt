/*
 * Inside Alipay channel: keeps DefaultPayChannel's scanner package and demo launch, and changes
 * only the item's method, category and icon.
 */
package com.huawei.scanner.quickpay.pay.channel

import com.huawei.scanner.quickpay.PayCategory
import com.huawei.scanner.quickpay.PayResourceIds
import com.huawei.scanner.quickpay.presenter.PayMethodItemData
import com.huawei.scanner.quickpay.wx.PayMethod

class AliPayChannel : DefaultPayChannel() {

    override fun getPayInfo(): PayMethodItemData =
        PayMethodItemData(PayMethod.ALI_PAY, PayCategory.ALIPAY, PayResourceIds.IC_ALI_PAY, false)

}
