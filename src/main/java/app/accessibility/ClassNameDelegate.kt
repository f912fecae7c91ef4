/*
 * Makes a view's accessibility node report the class name given at construction instead of the
 * default one.
 */
package app.accessibility

import android.view.View
import android.view.View.AccessibilityDelegate
import android.view.accessibility.AccessibilityNodeInfo

/**
 * 设置控件名无障碍故事能代理类
 */
class ClassNameDelegate(private val targetClassName: String) : AccessibilityDelegate() {
    override fun onInitializeAccessibilityNodeInfo(view: View?, info: AccessibilityNodeInfo?) {
        // The super call fills in the defaults first, so the class name must be set after it.
        super.onInitializeAccessibilityNodeInfo(view, info)
        info?.className = targetClassName
    }

}
