/*
 * Extension functions that size a spinner's drop-down. The width is the narrowest layout column,
 * from two up to a device-dependent maximum, that fits the widest item text. Item widths come from
 * measuring a throwaway TextView per item. The height is set on a popup window found among the
 * spinner's fields by reflection.
 */
package com.huawei.translate.language

import android.content.res.Configuration
import android.view.View
import android.widget.TextView
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.resource.DimenRes
import com.huawei.scanner.common2.ResourceUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.uikit.hwspinner.widget.HwListPopupWindow
import com.huawei.uikit.phone.hwspinner.widget.HwSpinner

private const val TAG = "SpinnerExt"

private const val ADD_EXTRA_WIDTH = 50

/**
 * 得到spinner下拉框下拉宽度
 *
 * @param spinnerData spinner展示数据
 * @param addExtraWidth 是否需要增加额外宽度
 */
fun HwSpinner.setSpinnerDropWidth(spinnerData: List<String>, addExtraWidth: Boolean = true) {
    Logger.logInfo(TAG, "setSpinnerDropWidth start")
    // The search starts at two columns and widens one column at a time up to getMaxColumnCount,
    // which is at least 4, so the loop always runs at least once.
    var columnCount = 2
    val paddingMargin = resources.getDimensionPixelSize(DimenRes.itemPadding)
    var maxWidth = 0
    for (itemData in spinnerData) {
        val textView = TextView(context)
        textView.setPaddingRelative(paddingMargin, 0, paddingMargin, 0)
        ResourceUtil.setHwTextSize(textView, "androidhwext:attr/textSizeBody1")
        textView.text = itemData
        val width = textView.measureViewWidth()
        if (width > maxWidth) {
            maxWidth = width
        }
    }
    var columnWidth = 0
    val maxColumnCount = getMaxColumnCount()
    while (columnCount <= maxColumnCount) {
        columnWidth = ScreenUtil.getColumnWidth(-1, context, columnCount).toInt()
        // Example: widest item 300 px, two columns 250 px, three columns 400 px gives three
        // columns and a 400 px drop-down. If no count fits, the width at the maximum count is
        // kept. Empty data leaves maxWidth at 0, so two columns are used.
        if (columnWidth >= maxWidth) {
            Logger.logInfo(TAG, "columnCount:$columnCount")
            break
        }
        if (columnCount == maxColumnCount) {
            break
        }
        columnCount++
    }
    Logger.logInfo(TAG, "maxWidth:$maxWidth columnWidth:$columnWidth maxColumnCount:$maxColumnCount")
    setDropDownWidth(columnWidth)
    if (addExtraWidth) {
        // The spinner itself becomes 50 px wider than its drop-down, for example 450 for a 400 px
        // column.
        val tempWidth = columnWidth + ADD_EXTRA_WIDTH
        layoutParams.width = tempWidth
    }
    Logger.logInfo(TAG, "setSpinnerDropWidth end")
}

private fun View.measureViewWidth(): Int {
    // spec参数为 width 的 MeasureSpec的值
    val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)

    // spec参数为 height 的 MeasureSpec的值
    val heightSpec = View.MeasureSpec.makeMeasureSpec(
            resources.getDimensionPixelSize(DimenRes.measurePadding), View.MeasureSpec.UNSPECIFIED)

    // The unspecified width spec lets the view report the full width of its text plus padding
    // instead of a clipped width.
    this.measure(widthSpec, heightSpec)
    return measuredWidth
}

fun HwSpinner.getMaxColumnCount(): Int {
    // The maximum depends on orientation for tablets, and otherwise on whether the main screen is
    // in use.
    return if (ScreenUtil.isTablet()) {
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 7 else 5
    } else {
        if (BaseAppUtil.isMainScreenNow()) 6 else 4
    }
}

/**
 * 设置下拉框的高度
 *
 * @param dropHeight 下拉框高度
 */
fun HwSpinner.setSpinnerDropHeight(dropHeight: Int) {
    try {
        // Only fields declared by the direct superclass of the runtime class are scanned. The
        // first one holding a popup window gets the height and the loop stops. If none matches,
        // nothing changes, and any reflection failure is logged and swallowed.
        val fields = this.javaClass.superclass.declaredFields
        Logger.logInfo(TAG, "setSpinnerDropHeight, fields size: ${fields.size}")
        for (field in fields) {
            field.isAccessible = true
            if (field.get(this) is HwListPopupWindow) {
                val window: HwListPopupWindow? = field.get(this) as? HwListPopupWindow
                window?.height = dropHeight
                Logger.logInfo(TAG, "setSpinnerDropHeight, set height")
                break
            }
        }
    } catch (e: Exception) {
        Logger.logError(TAG, "getSpinnerHeight error, e: $e")
    }
}
