package com.huawei.scanner.basicmodule.util.app

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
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

    /**
     * The rect of the given size centred on center.
     */
    @JvmStatic
    fun getRectCenter(center: Point, width: Int, height: Int): Rect {
        val left = center.x - width / 2
        val top = center.y - height / 2
        return Rect(left, top, left + width, top + height)
    }
}
