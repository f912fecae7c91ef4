/*
 * Sizes an HwSpinner and its drop-down list from the spinner's option texts. setSpinnerDropWidth
 * measures each option as a body-sized TextView with the drop-down item padding and keeps the
 * widest. It then picks the smallest column span, from one column up to the cap returned by
 * getSpinnerMaxColumnCount, whose grid width holds that text. The drop-down list gets that column
 * width, and the spinner itself gets the same width plus 50 pixels.
 */
package com.huawei.hitouch.texttranslate

import android.content.res.Configuration
import android.view.View
import android.widget.TextView
import com.huawei.hitouch.hitouchcommon.common.util.ScreenUtil
import com.huawei.scanner.basicmodule.util.font.FontStyleUtil
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.screen.ScreenUtil2
import com.huawei.uikit.phone.hwspinner.widget.HwSpinner

private const val TAG_SPINNER = "SpinnerExt"
private const val SPINNER_EXTRA_WIDTH = 50
private const val SPINNER_COLUMN_COUNT_MAX_PHONE = 3
private const val SPINNER_COLUMN_COUNT_MAX_PAD_PORTRAIT = 5
private const val SPINNER_COLUMN_COUNT_MAX_PAD_LANDSCAPE = 7
private const val SPINNER_COLUMN_COUNT_DEFAULT = 1

/**
 * 根据选项文本的最大宽度设置spinner下拉列表及spinner自身的宽度
 */
fun HwSpinner.setSpinnerDropWidth(spinnerData: List<String>) {
    Logger.info(TAG_SPINNER, "setSpinnerDropWidth start")
    val dropDownTextStartEnd = resources
            .getDimensionPixelSize(R.dimen.hwspinner_item_start_end)
    // Stays 0 for an empty list; the first column width then passes the check at once, so the
    // one-column width is used.
    var maxWidth = 0
    spinnerData.forEach {
        val dropTextView = TextView(context)
        dropTextView.setPaddingRelative(dropDownTextStartEnd, 0, dropDownTextStartEnd, 0)
        FontStyleUtil.setTextSize(dropTextView, "androidhwext:attr/textSizeBody1")
        dropTextView.text = it
        val width = calculateItemWidth(dropTextView)
        if (width > maxWidth) {
            maxWidth = width
        }
    }

    var columnWidth = 0
    val maxColumnCount = getSpinnerMaxColumnCount()
    // On a phone, suppose the widest item is 300 px, one column is 200 px and two columns are 420
    // px: the loop stops at two. If even three columns are narrower than the widest item,
    // columnWidth keeps the three-column width, which is still below maxWidth.
    for (columnCount in SPINNER_COLUMN_COUNT_DEFAULT..maxColumnCount) {
        columnWidth = ScreenUtil2.getColumnWidth(10, context, columnCount).toInt()
        if (columnWidth >= maxWidth) {
            Logger.info(TAG_SPINNER, "columnCount:$columnCount")
            break
        }
        if (columnCount == maxColumnCount) {
            break
        }
    }
    Logger.info(
            TAG_SPINNER, "maxWidth:$maxWidth columnWidth:$columnWidth " +
            "maxColumnCount:$maxColumnCount"
    )
    dropDownWidth = columnWidth
    // The spinner is SPINNER_EXTRA_WIDTH pixels wider than its list. layoutParams is dereferenced
    // directly, so the spinner must already have layout params.
    layoutParams.width = columnWidth + SPINNER_EXTRA_WIDTH
    Logger.info(TAG_SPINNER, "setSpinnerDropWidth end")
}

/**
 * 获取当前机型以及屏幕方向下DropList的最大列数
 */
fun HwSpinner.getSpinnerMaxColumnCount(): Int {
    // Pads get 7 columns in landscape and 5 in any other orientation; every other device gets 3.
    return if (ScreenUtil.isPad()) {
        val orientation = resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            SPINNER_COLUMN_COUNT_MAX_PAD_LANDSCAPE
        } else {
            SPINNER_COLUMN_COUNT_MAX_PAD_PORTRAIT
        }
    } else {
        SPINNER_COLUMN_COUNT_MAX_PHONE
    }
}

/**
 * Measures the view without a parent and returns its measured width in pixels, based on its text,
 * text size and padding.
 */
private fun calculateItemWidth(spinnerItemView: View): Int {
    // The width spec is UNSPECIFIED, so measuredWidth is the text's natural width plus padding.
    spinnerItemView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.makeMeasureSpec(
                    spinnerItemView.resources.getDimensionPixelSize(R.dimen
                            .hwspinner_dropdown_item_height),
                    View.MeasureSpec.UNSPECIFIED
            )
    )
    return spinnerItemView.measuredWidth
}
