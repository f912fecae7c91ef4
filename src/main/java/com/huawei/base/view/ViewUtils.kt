/*
 * View helpers exposed to Java as ViewUtils: locale-grouped number text, and a checkable
 * accessibility state.
 */
@file:JvmName("ViewUtils")

package com.huawei.base.view

import android.view.View
import android.widget.TextView
import com.huawei.base.accessibility.CheckableDelegate
import java.text.NumberFormat
import java.util.Locale

fun setFormattedNumber(view: TextView, text: String) {
    try {
        // For example, "1234" becomes "1,234" in an English locale; "12.5" or a value too large
        // for Int is shown as given.
        view.text = NumberFormat.getNumberInstance(Locale.getDefault()).format(text.toInt())
    } catch (exception: NumberFormatException) {
        view.text = text
    }
}

fun setAccessibilityState(view: View, checked: Boolean) {
    view.accessibilityDelegate = CheckableDelegate(checked)
}
