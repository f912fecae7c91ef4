/*
 * Makes accessibility services treat the host view as a clickable Button. The node reports the
 * Button class name, the click action and an enabled state that is fixed at construction.
 */
package com.huawei.base.accessibility

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button

class ButtonClickDelegate(private val enabled: Boolean) : View.AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfo?) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        if (info != null) {
            info.isEnabled = enabled
        }
        if (info != null) {
            info.className = Button::class.java.name
        }
        info?.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
    }
}
