/*
 * Extension helpers that size an HwSpinner's dropdown to its longest entry. setSpinnerDropWidth
 * measures a throwaway TextView for each entry, styled like a dropdown row, to find the widest
 * one. It then asks getSpinnerMaxColumnCount for the device-dependent column limit and picks the
 * smallest column count whose grid width fits. That width becomes the dropdown width, and the
 * spinner itself is laid out slightly wider.
 */
package com.huawei.hitouch.appcommon.translate.language

import android.content.res.Configuration
import android.view.View
import android.widget.TextView

import com.huawei.base.log.Logger
import com.huawei.hitouch.appcommon.R
import com.huawei.hitouch.hitouchcommon.common.util.ScreenUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.font.FontStyleUtil
import com.huawei.scanner.navigation.bar.ScreenUtil as DensityUtil
import com.huawei.uikit.phone.hwspinner.widget.HwSpinner

private const val TAG_SPINNER: String = "SpinnerExt"

private const val SPINNER_COLUMN_COUNT_DEFAULT: Int = 1

private const val SPINNER_EXTRA_WIDTH: Int = 50

private const val SPINNER_COLUMN_COUNT_MAX_PHONE: Int = 2

private const val SPINNER_COLUMN_COUNT_MAX_PAD_PORTRAIT: Int = 5

private const val SPINNER_COLUMN_COUNT_MAX_PAD_LANDSCAPE: Int = 7

private const val SPINNER_COLUMN_COUNT_DXD_MAIN_SCREEN: Int = 4

/**
 * Width is measured with no constraint, so measuredWidth is the natural width of the text plus its
 * padding; only that width is used.
 */
private fun calculateItemWidth(item: View): Int {
    item.measure(
        View.MeasureSpec.UNSPECIFIED,
        View.MeasureSpec.makeMeasureSpec(
            item.resources.getDimensionPixelSize(R.dimen.hwspinner_dropdown_item_height),
            View.MeasureSpec.UNSPECIFIED
        )
    )
    return item.measuredWidth
}

/**
 * Pads are checked first, so a pad never reaches the main-screen branch: pad landscape gives 7,
 * pad portrait 5, the main screen 4 and any other device 2.
 */
fun HwSpinner.getSpinnerMaxColumnCount(): Int {
    return when {
        ScreenUtil.isPad() -> {
            if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
                SPINNER_COLUMN_COUNT_MAX_PAD_LANDSCAPE
            }else {
                SPINNER_COLUMN_COUNT_MAX_PAD_PORTRAIT
            }
        }
        BaseAppUtil.isMainScreenNow() -> SPINNER_COLUMN_COUNT_DXD_MAIN_SCREEN
        else -> SPINNER_COLUMN_COUNT_MAX_PHONE
    }
}

fun HwSpinner.setSpinnerDropWidth(spinnerData: List<String>) {
    Logger.i(TAG_SPINNER, "setSpinnerDropWidth start")
    var maxWidth = 0
    val paddingSize = resources.getDimensionPixelSize(R.dimen.hwspinner_item_start_end)
    // Each entry gets its own TextView with the dropdown's padding and body text size so the
    // measured width matches a real row; an empty list leaves maxWidth at 0.
    for (data: String in spinnerData) {
        val spinnerItem: TextView = TextView(context)
        spinnerItem.setPaddingRelative(paddingSize, 0, paddingSize, 0)
        FontStyleUtil.setTextSize(spinnerItem, "androidhwext:attr/textSizeBody1")
        spinnerItem.text = data
        val itemWidth = calculateItemWidth(spinnerItem)
        if (itemWidth > maxWidth) {
            maxWidth = itemWidth
        }
    }
    val maxColumnCount = getSpinnerMaxColumnCount()
    var tempColumnCount = SPINNER_COLUMN_COUNT_DEFAULT
    var columnWidth = 0
    // Use the smallest column count whose width fits the widest item
    while (tempColumnCount <= maxColumnCount) {
        columnWidth = DensityUtil.getColumnWidth(10, context, tempColumnCount).toInt()
        if (columnWidth >= maxWidth) {
            Logger.i(TAG_SPINNER, "columnCount:$tempColumnCount")
            break
        }
        // When no count fits, the loop stops at the maximum and keeps that count's width; for
        // example, on a phone with limit 2, if neither the 1- nor the 2-column width reaches
        // maxWidth, the 2-column width is used.
        if (tempColumnCount == maxColumnCount) {
            break
        }
        tempColumnCount++
    }
    Logger.i(TAG_SPINNER, "maxWidth:$maxWidth columnWidth:$columnWidth maxColumnCount:$maxColumnCount")
    setDropDownWidth(columnWidth)
    // The spinner's own width is the dropdown width plus SPINNER_EXTRA_WIDTH pixels.
    layoutParams.width = columnWidth + SPINNER_EXTRA_WIDTH
    Logger.i(TAG_SPINNER, "setSpinnerDropWidth end")
}
