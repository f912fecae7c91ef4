/*
 * Holds no state. Each member passes straight to ScreenUtil, BaseAppUtil or NotchSupportUtil, so
 * every call reads the value again.
 */
package com.huawei.scanner.basicmodule.util.display

import android.content.Context
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.NotchSupportUtil
import com.huawei.scanner.navigation.bar.ScreenUtil

/**
 * Screen facts for page layouts, read from ScreenUtil and BaseAppUtil.
 */
object DisplayUtil {
    /**
     * Reads the same ScreenUtil.isTablet as AppContext.isTablet, so both always agree.
     */
    @JvmStatic
    fun isPad(): Boolean = ScreenUtil.isTablet()

    @JvmStatic
    fun isLandscape(): Boolean = ScreenUtil.isLandscape()

    @JvmStatic
    fun isTahiti(): Boolean = BaseAppUtil.isTahitiProduct()

    @JvmStatic
    fun isNotchScreen(): Boolean = NotchSupportUtil.hasNotchConfig()

    /**
     * The context is passed through as is, including null.
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int = ScreenUtil.getStatusBarHeight(context)

    @JvmStatic
    fun getScreenWidth(context: Context?): Int = ScreenUtil.getScreenWidth(context)

    @JvmStatic
    fun getScreenHeight(context: Context?): Int = ScreenUtil.getScreenHeight(context)

    @JvmStatic
    fun dpToPx(dp: Float): Int = BaseAppUtil.dpToPx(dp)

    /**
     * Alias of dpToPx, which rounds through BaseAppUtil.dpToPx, so both return the same Int.
     */
    @JvmStatic
    fun dp2px(dp: Float): Int = dpToPx(dp)
}
