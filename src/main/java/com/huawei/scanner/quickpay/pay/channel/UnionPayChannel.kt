/*
 * Inside UnionPay channel: inherits the scanner package and demo launch from DefaultPayChannel,
 * and changes only the item's method, category and icon.
 */
package com.huawei.scanner.quickpay.pay.channel

import com.huawei.scanner.quickpay.PayCategory
import com.huawei.scanner.quickpay.PayResourceIds
import com.huawei.scanner.quickpay.presenter.PayMethodItemData
import com.huawei.scanner.quickpay.wx.PayMethod

class UnionPayChannel : DefaultPayChannel() {

    override fun getPayInfo(): PayMethodItemData =
        PayMethodItemData(PayMethod.UNION_PAY, PayCategory.UNIONPAY, PayResourceIds.IC_UNION_PAY, false)

}
