/*
 * Makes a view's accessibility node report itself as not clickable and drops its click action, so
 * accessibility services are offered no click.
 */
package app.accessibility

import android.view.View
import android.view.View.AccessibilityDelegate
import android.view.accessibility.AccessibilityNodeInfo

/**
 * 去除点击事件无障碍故事能代理类
 */
class ClickRemovalDelegate : AccessibilityDelegate() {

    override fun onInitializeAccessibilityNodeInfo(view: View?, info: AccessibilityNodeInfo?) {
        super.onInitializeAccessibilityNodeInfo(view, info)
        //节点可移除点击事件,不设置setClickable  talkback 朗读可以noti元素无法进行点击api操作
        info?.isClickable = false
        // Clearing the flag alone would leave the click action listed, so both are removed.
        info?.removeAction(AccessibilityNodeInfo.ACTION_CLICK)
    }
}
