package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.sheetuikit.banner.FloatBanner
import com.huawei.hitouch.textdetectmodule.banner.TextBannerFragment
import org.koin.dsl.ScopeDSL

/**
 * TextBannerModule.
 */
val TextBannerModule: ScopeDSL.() -> Unit = {
    scoped<FloatBanner> { TextBannerFragment() }
}
