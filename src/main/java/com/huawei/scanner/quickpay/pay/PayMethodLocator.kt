/*
 * Chooses which PayMethod to hand out for each wallet. Every getter asks DemoVersionHelper whether
 * this is a demo version, then resolves either a channel class or the real method class from Koin.
 * The helper is injected lazily, so it is looked up on the first getter call rather than at
 * construction. The demo flag is read again on every call.
 */
package com.huawei.scanner.quickpay.pay

import com.huawei.scanner.quickpay.pay.channel.AliOutPayChannel
import com.huawei.scanner.quickpay.pay.channel.AliPayChannel
import com.huawei.scanner.quickpay.pay.channel.HuaweiOutPayChannel
import com.huawei.scanner.quickpay.pay.channel.HuaweiPayChannel
import com.huawei.scanner.quickpay.pay.channel.UnionPayChannel
import com.huawei.scanner.quickpay.pay.channel.WeixinPayChannel
import com.huawei.scanner.quickpay.wx.DemoVersionHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

class PayMethodLocator : KoinComponent {
    private val config : Lazy<DemoVersionHelper> = inject()


    fun getAlipayMethod() : PayMethod {
        // Both branches must be PayMethod subtypes to match the return type. A class with no Koin
        // definition makes get throw at call time.
        return if (getConfig().isDemoVersion()) get<AliPayChannel>()                    else get<AliPayMethod>()
    }

    fun getHwWalletMethod() : PayMethod {
        return if (getConfig().isDemoVersion()) get<HuaweiPayChannel>()                    else get<HwWalletPayMethod>()
    }

    fun getOutsideAlipayMethod() : PayMethod {
        return if (getConfig().isDemoVersion()) get<AliOutPayChannel>()                    else get<OutsideAliPayMethod>()
    }

    fun getOutsideHwMethod() : PayMethod {
        return if (getConfig().isDemoVersion()) get<HuaweiOutPayChannel>()
        else get<OutsideHwPayMethod>()
    }

    fun getUnionPayMethod() : PayMethod {
        return if (getConfig().isDemoVersion()) get<UnionPayChannel>()
        else get<UnionPayMethod>()
    }

    fun getWeChatMethod() : PayMethod {
        return if (getConfig().isDemoVersion()) get<WeixinPayChannel>()
            else get<WeChatPayMethod>()
    }

    private fun getConfig() : DemoVersionHelper = this.config.value
}
