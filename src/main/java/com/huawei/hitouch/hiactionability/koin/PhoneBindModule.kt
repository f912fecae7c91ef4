/*
 * A Koin module that creates a new phone-binding API wrapper or typed call reader on every
 * request, so no instance is shared.
 */
package com.huawei.hitouch.hiactionability.koin

import com.huawei.hitouch.hiactionability.central.util.PhoneBindApiWrapper
import org.koin.dsl.module

internal val phoneBindModule = module {
    factory { PhoneBindApiWrapper() }
    factory { SearchBindPhoneCallReader() }
    factory { BindPhoneCallReader() }
    factory { VerifyCodeCallReader() }
}
