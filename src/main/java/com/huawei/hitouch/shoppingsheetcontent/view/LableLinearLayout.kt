/*
 * Linear layout that places its children in a single row from the leading edge, mirrored in RTL
 * languages, with a ui_4_dp gap after each placed child. Children are measured with the parent's
 * own specs, and each one is placed only if it still fits in the width left.
 */
package com.huawei.hitouch.shoppingsheetcontent.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.huawei.hitouch.shoppingsheetcontent.R
import com.huawei.scanner.language.LanguageUtil

class LableLinearLayout : LinearLayout {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    // Lays the children out in one row, mirrored for RTL; children that no longer fit are skipped
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val isRtl = LanguageUtil.isRtlLanguage()
        val childCount = childCount
        var right = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Strict less-than means a child that would end exactly at the right edge is skipped,
            // while a later, narrower child can still be placed. Example with width 300, gap 8 and
            // child widths 120, 120, 120: offsets 0 and 128 fit, then 120 + 256 = 376 fails.
            if (child.measuredWidth + right < measuredWidth) {
                if (isRtl) {
                    // In RTL the offset is counted from the right edge: the first child spans
                    // measuredWidth - childWidth to measuredWidth.
                    child.layout(measuredWidth - right - child.measuredWidth, 0, measuredWidth - right, child.measuredHeight)
                } else {
                    child.layout(0 + right, 0, child.measuredWidth + right, child.measuredHeight)
                }
                right += child.measuredWidth + context.resources.getDimension(R.dimen.ui_4_dp).toInt()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val childCount = childCount
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Each child gets the full parent specs, not the space left by its siblings, so the
            // widths that onLayout compares can add up to more than the row.
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
        }
    }
}
