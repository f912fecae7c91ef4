/*
 * Picks a TextView's alignment from its laid-out line count. A single line is centred
 * horizontally. With several lines, the parent is stretched to full width, RTL direction is
 * applied for right-to-left languages, and the text is aligned to the start edge. Because it reads
 * lineCount, it only has effect once the TextView has a layout.
 */
package com.huawei.scanner.qrcodemodule.result

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.huawei.base.log.Logger
import com.huawei.scanner.language.LanguageUtil

/**
 * 控制文本展示位置
 * @param textView 控制文本view
 */
public class LinkifyRunnable(private val textView: TextView) : Runnable {
    private var parentView: View? = null
    private val TAG = "TextViewRunnable"

    /**
     * 获取父布局
     */
    private fun captureParentView() {
        val parent = this.textView.parent
        if (parent is View) {
            this.parentView = parent
        }
    }

    /**
     * 设置父布局 width = parent height = wrap-content
     */
    private fun setParentMatchWidth() {
        if (this.parentView == null) {
            Logger.logError(TAG, "parent is null")
        } else {
            // The parent spans the width, so START alignment has room to take effect.
            val layoutParams = this.parentView!!.layoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            this.parentView!!.layoutParams = layoutParams
        }
    }

    /**
     * 使rtl语言靠右
     */
    private fun alignTextStart() {
        // With no parent there is nothing to widen, so the whole start alignment is skipped,
        // including the gravity change.
        if (this.textView.parent != null) {
            captureParentView()
            setParentMatchWidth()
            applyRtlDirection()
            // Set after the direction so that START resolves to the right edge when RTL was
            // applied.
            this.textView.gravity = Gravity.START
        }
    }

    /**
     * 设置rtl方向
     */
    private fun applyRtlDirection() {
        if (LanguageUtil.isRtlLanguage()) {
            this.textView.textDirection = View.TEXT_DIRECTION_RTL
        }
    }

    override fun run() {
        // TextView reports zero lines before it has a layout, so an unmeasured view lands in the
        // error branch and is left unchanged.
        if (this.textView.lineCount == 1) {
            this.textView.gravity = Gravity.CENTER_HORIZONTAL
        } else if (this.textView.lineCount > 1) {
            alignTextStart()
        } else {
            Logger.logError(TAG, "text Line is error")
        }
    }
}
