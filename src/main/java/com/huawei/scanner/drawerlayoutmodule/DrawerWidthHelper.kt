/*
 * Computes the drawer width in pixels from a column grid: six columns on tablets or when the main
 * screen is active, otherwise four, plus two gutters.
 */
package com.huawei.scanner.drawerlayoutmodule

import android.content.Context
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem

/**
 * 计算抽屉合适的宽度
 *
 */
object DrawerWidthHelper {
    /**
     * 计算抽屉合适的宽度
     *
     * @param context Context 当前的上下文
     * @return Int 抽屉宽度（像素）
     */
    @JvmStatic
    fun getDrawerWidth(context: Context): Int {
        val columnSystem = HwColumnSystem(context)
        columnSystem.columnType = 3
        val fixedMargin = columnSystem.gutter * 2
        val content = if (ScreenUtil.isTablet() || BaseAppUtil.isMainScreenNow()) {
            // 平板以及折叠屏主屏，按width==6计算
            columnSystem.getColumnWidth(6)
        } else {
            // 按width==4
            columnSystem.getColumnWidth(4)
        }
        // For example, a column width of 300.5 with a gutter of 12 gives 300.5 + 24 = 324.5, which
        // toInt truncates to 324.
        return (content + fixedMargin).toInt()
    }
}
