/*
 * Registers Koin factories for the payment dialog controller and the pay interception; each
 * request builds a new instance from caller-supplied parameters.
 */
package com.huawei.scanner.paymodule.di

import android.content.Context
import app.scan.service.PayMethod
import com.huawei.scanner.paymodule.PayInterception
import com.huawei.scanner.paymodule.PayMethodDialogController
import org.koin.dsl.module

/**
 * 支付DI模块
 */

@Suppress("TopLevelPropertyNaming")
val dialogModule = module {
    // Parameters are destructured by position, so callers must pass them in this order and with
    // these types.
    factory { (context: Context, sp: String, isShowOpenTimes: Boolean, content: String) -> PayMethodDialogController(context, sp, isShowOpenTimes, content) }

    factory { (context: Context, payMethod: PayMethod) -> PayInterception(context, payMethod) }
}
