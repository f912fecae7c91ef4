/*
 * Base class for one menu entry: createView inflates a fresh item view labelled by getLabel, and a
 * click pulls the current selection from the content callback and passes it to onSelected. Text is
 * resized for large font scales, and an accessibility delegate makes screen readers treat the item
 * as a clickable button.
 */
package com.huawei.base.ui.widget.menu

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.TextView
import com.huawei.base.CommonIds
import com.huawei.base.ViewIds

/**
 * 宫格选中内容的菜单项。
 */
abstract class SelectionMenuItem(private val context: Context) {
    private var contentCallback: (() -> String)? = null

    /**
     * 子类需要实现该方法来处理选中的内容。
     */
    abstract fun onSelected(selectedContent: String)

    abstract fun getLabel(): String

    /**
     * 设置回调，由SelectionMenuItem负责回调为对应的字符串。
     */
    fun setContentCallback(callback: (() -> String)?) {
        contentCallback = callback
    }

    fun createView(): View {
        val view = LayoutInflater.from(context).inflate(CommonIds.selection_menu_item, null)
        val textView: TextView = view.findViewById(ViewIds.menu_item_text)
        textView.text = getLabel()
        view.setOnClickListener {
            // With no callback set, onSelected receives an empty string.
            val content = contentCallback?.invoke() ?: ""
            onSelected(content)
        }
        adjustTextSize(textView)
        applyAccessibility(view, getLabel())
        return view
    }

    private fun applyAccessibility(view: View, description: String) {
        view.accessibilityDelegate = ButtonAccessibilityDelegate(description)
    }

    private fun adjustTextSize(textView: TextView) {
        val fontScale = context.resources.configuration.fontScale
        // At a font scale of 1.45 or more the size is fixed; below that, the layout's size stays.
        if (fontScale >= 1.45f) {
            // 大字体下文字固定为13.2sp
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.200001f)
        }
    }

    class ButtonAccessibilityDelegate(private val description: String) : View.AccessibilityDelegate() {
        /**
         * Reports the item as a clickable Button with the label as its description, so
         * accessibility services announce and activate it like a button.
         */
        override fun onInitializeAccessibilityNodeInfo(
            host: View,
            info: AccessibilityNodeInfo?
        ) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            // Add the custom single tap action for the given view
            info?.isClickable = true
            info?.className = Button::class.java.name // Set the class name to Button
            info?.addAction(AccessibilityNodeInfo.ACTION_CLICK)
            info?.contentDescription = description
        }
    }
}
