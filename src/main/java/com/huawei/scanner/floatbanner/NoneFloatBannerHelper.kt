/*
 * Reports every banner type as unsupported, so no float banner shows.
 */
package com.huawei.scanner.floatbanner

import com.huawei.hitouch.sheetuikit.banner.FloatBannerHelper

/**
 * 不展示浮动横幅的 [FloatBannerHelper]
 */
class NoneFloatBannerHelper : FloatBannerHelper {
    override fun isSupportToShow(type: Int) = false
}
