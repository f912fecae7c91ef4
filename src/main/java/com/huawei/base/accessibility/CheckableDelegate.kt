/*
 * Marks the host's accessibility node as both checkable and checked when the flag is true, and as
 * neither when it is false.
 */
package com.huawei.base.accessibility

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo

class CheckableDelegate(private val checkable: Boolean) : View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        info.isCheckable = checkable
        info.isChecked = checkable
    }
}
