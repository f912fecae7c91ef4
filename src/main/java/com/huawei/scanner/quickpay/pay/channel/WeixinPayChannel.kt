/*
 * Inside WeChat channel: inherits the scanner package and demo launch from DefaultPayChannel, and
 * changes only the item's method, category and icon.
 */
package com.huawei.scanner.quickpay.pay.channel

import com.huawei.scanner.quickpay.PayCategory
import com.huawei.scanner.quickpay.PayResourceIds
import com.huawei.scanner.quickpay.presenter.PayMethodItemData
import com.huawei.scanner.quickpay.wx.PayMethod

class WeixinPayChannel : DefaultPayChannel() {

    override fun getPayInfo(): PayMethodItemData =
        PayMethodItemData(PayMethod.WEIXIN_PAY, PayCategory.WEIXIN, PayResourceIds.IC_WEIXIN_PAY, false)

}
