/*
 * Inside Huawei pay channel: overrides getPayInfo with the same values DefaultPayChannel already
 * returns, and inherits its package name and launch.
 */
package com.huawei.scanner.quickpay.pay.channel

import com.huawei.scanner.quickpay.PayCategory
import com.huawei.scanner.quickpay.PayResourceIds
import com.huawei.scanner.quickpay.presenter.PayMethodItemData
import com.huawei.scanner.quickpay.wx.PayMethod

class HuaweiPayChannel : DefaultPayChannel() {

    override fun getPayInfo(): PayMethodItemData =
        PayMethodItemData(PayMethod.HUAWEI_PAY, PayCategory.HUAWEIPAY, PayResourceIds.IC_HUAWEI_PAY, false)

}
