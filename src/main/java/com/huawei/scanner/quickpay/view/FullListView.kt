/*
 * A ListView that measures tall enough to show every row instead of scrolling internally. It does
 * this by replacing the height spec its parent passes in.
 */
package com.huawei.scanner.quickpay.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ListView

/**
 * 高度按全部内容展开的 ListView
 * @suppress
 */
class FullListView(context: Context, attrs: AttributeSet) : ListView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Int.MAX_VALUE shr 2 is the largest size that fits in a MeasureSpec's size bits. Used
        // with AT_MOST, it lets the list take the full height its rows need.
        val view = View.MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, View.MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, view)
    }

}
