package com.huawei.scanner.basicmodule.util.app

import android.content.Context
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ScreenUtil

/**
 * The application context and the device facts read from it.
 */
object AppContext {
    @JvmStatic
    fun getContext(): Context = BaseAppUtil.getContext()

    @JvmStatic
    fun get(): Context = getContext()

    @JvmStatic
    fun isTablet(): Boolean = ScreenUtil.isTablet()

    @JvmStatic
    fun isRtl(): Boolean = BaseAppUtil.isRtlLayout()
}
