/*
 * Marks a view's accessibility node as clickable and adds a click action labelled with the
 * constructor string. Any exception during setup is logged under TAG and swallowed, so the node
 * keeps whatever had been set before the failure.
 */
package app.accessibility

import android.view.View
import android.view.View.AccessibilityDelegate
import android.view.accessibility.AccessibilityNodeInfo
import android.view.accessibility.AccessibilityNodeInfo.AccessibilityAction
import com.huawei.base.log.Logger

/**
 * 自定义点击动作无障碍故事能代理类
 */
class CustomClickActionDelegate(private val executiveDescription: String) : AccessibilityDelegate() {

    override fun onInitializeAccessibilityNodeInfo(view: View?, info: AccessibilityNodeInfo?) {
        try {
            super.onInitializeAccessibilityNodeInfo(view, info)
            //节点可移除点击事件,不设置setClickable  talkback 朗读可以noti元素无法进行点击api操作
            info?.isClickable = true
            // The action keeps the standard click id and only supplies a custom label, which
            // replaces the plain click entry in the node's action list.
            val action = AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, executiveDescription)
            info?.addAction(action)
        } catch (e: Exception) {
            Logger.error(TAG, "fail to init accessibility node")
        }
    }

    companion object {
        private const val TAG = "CustomClickActionAccessibilityDelegate"
    }
}
