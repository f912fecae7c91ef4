/*
 * Scroll view with an optional height cap. Once setMaxHeight is given a value other than -1,
 * onMeasure replaces the parent's height spec with AT_MOST that value.
 */
package com.huawei.base.ui.widget.segmentcardview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.huawei.base.ui.widget.hwscrollerview.HwScrollerView

/**
 * 支持设置最大高度的HwScrollView
 */

class MaxHeightControllableHwScrollView(context: Context, attrs: AttributeSet) :
    HwScrollerView(context, attrs) {
    private var maxHeight = -1

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (maxHeight != -1) {
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST))
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Takes effect on the next measure pass; passing -1 removes the cap.
     */
    fun setMaxHeight(maxHeight: Int) {
        this.maxHeight = maxHeight
    }
}
