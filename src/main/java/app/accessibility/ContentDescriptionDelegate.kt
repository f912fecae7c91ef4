/*
 * Marks a view's accessibility node as clickable, lists the standard click action, and sets the
 * node's content description to the constructor string.
 */
package app.accessibility

import android.view.View
import android.view.View.AccessibilityDelegate
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction

/**
 * "描述": 封装 无障碍服务信息节点
 *  设置内容描述
 */
class ContentDescriptionDelegate(private val description: String) : AccessibilityDelegate() {
    /**
     * 功能 初始化无障碍服务信息节点
     * @param view View
     * @param info AccessibilityNodeInfo
     */
    override fun onInitializeAccessibilityNodeInfo(view: View?, info: AccessibilityNodeInfo?) {
        // Runs first so the three settings below replace the defaults it writes.
        super.onInitializeAccessibilityNodeInfo(view, info)
        //节点可移除点击事件,不设置setClickable  talkback 朗读可以noti元素无法进行点击api操作
        info?.isClickable = true
        info?.addAction(AccessibilityAction.ACTION_CLICK)
        // When info is null, each of these safe calls does nothing and the node is left unchanged.
        info?.contentDescription = description
    }
}
