/*
 * Fits one settings view to the column grid of the activity's window. Each public call builds a
 * new HwColumnSystem from the window width, window height and real density. It then either sets
 * equal start and end margins from the grid or sets the view's width to the suggested width.
 * useColumnLayout lets a non-tablet in landscape outside the main screen take the margin path as
 * well.
 */
package com.huawei.scanner.navigation.bar

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.huawei.base.log.Logger
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem

class SettingsColumnManager(private val activity: Activity, private val useColumnLayout: Boolean) {

    private fun createColumnSystem(type: Int): HwColumnSystem {
        val display = ScreenUtil.getWindowWidth(activity)
        val windowHeight = ScreenUtil.getWindowHeight(activity)
        val realDensity = ScreenUtil.getRealDensity(activity)
        val columnSystem = HwColumnSystem(activity)
        columnSystem.setColumnType(type)
        columnSystem.updateConfigation(activity, display, windowHeight, realDensity)
        return columnSystem
    }

    private fun setHorizontalMargin(view: View, margin: Int) {
        // GONE views are skipped. Only RelativeLayout and LinearLayout params receive margins;
        // other params are left as they are.
        if (view.visibility == View.GONE) {
            return
        }
        if (view.layoutParams is RelativeLayout.LayoutParams) {
            val params = view.layoutParams as RelativeLayout.LayoutParams
            params.marginStart = margin
            params.marginEnd = margin
            view.layoutParams = params
        }
        if (view.layoutParams is LinearLayout.LayoutParams) {
            val params = view.layoutParams as LinearLayout.LayoutParams
            params.marginStart = margin
            params.marginEnd = margin
            view.layoutParams = params
        }
    }

    private fun setViewWidth(view: View, width: Int) {
        if (view.layoutParams != null) {
            val params = view.layoutParams
            params.width = width
            view.layoutParams = params
        }
    }

    /**
     * Margin mode applies to a landscape tablet, or to a landscape non-tablet layout when
     * useColumnLayout is set.
     */
    private fun isColumnMarginMode(): Boolean {
        if (ScreenUtil.isTablet() && ScreenUtil.isLandscape()) {
            return true
        }
        if (useColumnLayout && ScreenUtil.shouldUseLandscapeLayout(activity)) {
            return true
        }
        return false
    }

    fun updateColumnLayout(type: Int, view: View) {
        val columnSystem = createColumnSystem(type)
        val columnSum = columnSystem.totalColumnCount
        Logger.logInfo("SettingsColumnManager", "columnType: $type columnSum: $columnSum")
        // A four-column grid or margin mode insets the view by the grid margin. Any other case
        // narrows the view to the suggested width instead.
        if (columnSum == 4 || isColumnMarginMode()) {
            setHorizontalMargin(view, columnSystem.margin)
        } else {
            setViewWidth(view, columnSystem.suggestWidth)
        }
    }

    fun updateColumnWidth(type: Int, view: View) {
        val columnSystem = createColumnSystem(type)
        // Always sets the suggested width, whatever the column count or margin mode.
        setViewWidth(view, columnSystem.suggestWidth)
    }

}
