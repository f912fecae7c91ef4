/*
 * Registers Koin factories for the three payment methods; each injection gets a new instance built
 * without arguments.
 */
package com.huawei.scanner.paymodule.di

import com.huawei.scanner.paymodule.methods.AlipayMethod
import com.huawei.scanner.paymodule.methods.HwPay
import com.huawei.scanner.paymodule.methods.WechatMethod
import org.koin.dsl.module

/**
 * 支付DI模块
 */

@Suppress("TopLevelPropertyNaming")
val paymentModule = module {
    factory { WechatMethod() }

    factory { HwPay() }

    factory { AlipayMethod() }
}
