/*
 * Reports whether the build's region flavor is the china flavor by comparing
 * BuildConfig.FLAVOR_region with that string.
 */
package com.huawei.hitouch.hitouchcommon.common.util

import com.huawei.hitouch.hitouchcommon.BuildConfig

class BuildUtil {
    companion object {
        private const val FLAVOR_REGION_CHINA = "china"

        fun isChinaBuild(): Boolean {
            return BuildConfig.FLAVOR_region == FLAVOR_REGION_CHINA
        }
    }
}
