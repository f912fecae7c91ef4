/*
 * Picks a theme value from system properties. It returns 1 by default, 4 on the default brand when
 * the theme-support flag is set, and 3 on the other brand unless the OS brand equals the checked
 * value.
 */
package com.huawei.hitouch.cardprocessmodule.utils

import com.huawei.android.os.SystemPropertiesEx
import com.huawei.scanner.commonutil.OsInfoUtil

object ThemeUtil {
    private const val BRAND_HUAWEI = "HUAWEI"
    private const val BRAND_HONOR = "HONOR"
    fun getThemeValue(): Int {
        var themeValue = 1
        val deviceBrand = SystemPropertiesEx.get("ro.product.brand", BRAND_HUAWEI)
        if (BRAND_HUAWEI == deviceBrand
                && SystemPropertiesEx.getBoolean("ro.config.hw_novaThemeSupport", false)) {
            themeValue = 4
        }
        if (BRAND_HONOR == deviceBrand && "harmony" != OsInfoUtil.getOsBrand()) {
            themeValue = 3
        }
        return themeValue
    }
}
