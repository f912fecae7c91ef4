package com.huawei.scanner.di5

import com.huawei.hitouch.sheetuikit.banner.FloatBannerHelper
import com.huawei.scanner.floatbanner.NoneFloatBannerHelper

/**
 * Every call returns a new NoneFloatBannerHelper; neither argument is read.
 */
object FloatBannerHelperFactory : Function2<h.b.c.m.a_2, h.b.c.j.a_2, FloatBannerHelper> {
    override fun invoke(koinScope: h.b.c.m.a_2, parameters: h.b.c.j.a_2): FloatBannerHelper {
        return NoneFloatBannerHelper()
    }
}
