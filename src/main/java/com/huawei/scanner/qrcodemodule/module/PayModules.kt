/*
 * Registers the pay-method selectors and the three scan-launch handlers as Koin factories. Each
 * request gets a new instance, and PayMethodSelector2 resolves its handlers from these
 * definitions.
 */
package com.huawei.scanner.qrcodemodule.module

import com.huawei.scanner.qrcodemodule.paycode.PayMethodSelector
import com.huawei.scanner.qrcodemodule.paycode.PayMethodSelector2
import com.huawei.scanner.qrcodemodule.launch.AliPayHandler
import com.huawei.scanner.qrcodemodule.launch.HiVisionHandler
import com.huawei.scanner.qrcodemodule.launch.WechatHandler
import org.koin.dsl.module

// payCode module dependency injection configuration.
val payModule = module {
    factory {
        PayMethodSelector()
    }

    // Without this definition, PayMethodSelector2's lazy inject() of AliPayHandler could not
    // resolve when first accessed.
    factory {
        AliPayHandler()
    }

    factory {
        WechatHandler()
    }

    factory {
        HiVisionHandler()
    }

    factory {
        PayMethodSelector2()
    }
}
