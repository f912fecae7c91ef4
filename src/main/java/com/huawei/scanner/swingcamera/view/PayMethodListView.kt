/*
 * Makes a ListView measure all of its rows, using an AT_MOST height of Int.MAX_VALUE shr 2
 * (536870911), the largest size a MeasureSpec can carry.
 */
package com.huawei.scanner.swingcamera.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/**
 * 按内容撑开全部高度的ListView
 *
 */
class PayMethodListView(context: Context, attrs: AttributeSet) : ListView(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val listViewSpec = MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2,
            MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, listViewSpec)
    }
}
