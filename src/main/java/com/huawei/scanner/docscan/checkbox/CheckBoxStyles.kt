/*
 * Helpers that style doc-scan check boxes by setting their side margins and picking their text
 * color.
 */
package com.huawei.scanner.docscan.checkbox

import android.graphics.Color
import android.widget.CheckBox
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The layout params must be ConstraintLayout.LayoutParams, or the cast throws; the margin is
 * truncated, so 12.7 becomes 12.
 */
fun setCheckBoxMargin(checkBox: CheckBox, currentMargin: Float) {
    (checkBox.layoutParams as ConstraintLayout.LayoutParams).run {
        marginStart = currentMargin.toInt()
        marginEnd = currentMargin.toInt()
    }
}

fun setCheckBoxTextColor(checkBox: CheckBox, isDark: Boolean) {
    if (isDark) {
        checkBox.setTextColor(Color.WHITE)
    } else {
        checkBox.setTextColor(Color.parseColor("#64FFFFFF"))
    }
}
