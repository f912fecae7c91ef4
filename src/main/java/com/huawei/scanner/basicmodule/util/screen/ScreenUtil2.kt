package com.huawei.scanner.basicmodule.util.screen

import android.content.Context
import android.view.View
import com.huawei.scanner.basicmodule.util.app.AppContext
import com.huawei.scanner.navigation.bar.ScreenUtil

/**
 * Screen sizes and the column grid as the hosted pages ask for them, worked out by ScreenUtil.
 */
object ScreenUtil2 {
    @JvmStatic
    fun isTablet(): Boolean = ScreenUtil.isTablet()

    @JvmStatic
    fun isWideScreen(): Boolean = ScreenUtil.isWideScreen(AppContext.getContext())

    @JvmStatic
    fun getScreenWidth(context: Context?): Int = ScreenUtil.getScreenWidth(context)

    @JvmStatic
    fun dpToPx(dp: Int, context: Context): Int = ScreenUtil.dpToPx(context, dp.toFloat())

    /**
     * Width of the given number of columns of the column type's grid.
     */
    @JvmStatic
    fun getColumnWidth(type: Int, context: Context?, columnCount: Int): Float =
        ScreenUtil.getColumnWidth(type, context, columnCount)

    @JvmStatic
    fun getColumnsWidth(type: Int, context: Context?, columnCount: Int): Float =
        getColumnWidth(type, context, columnCount)

    /**
     * The width the column grid suggests for a layout of the column type.
     */
    @JvmStatic
    fun getLayoutWidth(type: Int, context: Context?): Int = ScreenUtil.getSuggestWidth2(type, context)

    @JvmStatic
    fun adjustLayout(view: View?) = ScreenUtil.adjustGuideLayout(view)
}
