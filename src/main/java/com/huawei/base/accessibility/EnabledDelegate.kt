/*
 * Reports the host view's accessibility node as a Button whose enabled state follows a flag that
 * can be changed.
 */
package com.huawei.base.accessibility

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button

class EnabledDelegate(private var enabled: Boolean) : View.AccessibilityDelegate() {

    /**
     * The flag is read only when node info is next initialized, so this call does not update nodes
     * that were already built.
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfo?) {
        super.onInitializeAccessibilityNodeInfo(host, info)
        if (info != null) {
            info.isEnabled = enabled
        }
        if (info != null) {
            info.className = Button::class.java.name
        }
    }
}
