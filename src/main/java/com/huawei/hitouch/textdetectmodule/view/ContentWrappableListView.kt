/*
 * A ListView that grows to show every row instead of scrolling inside a bounded height. It does
 * this by replacing the parent's height constraint with an AT_MOST spec that is as large as a
 * MeasureSpec can hold.
 */
package com.huawei.hitouch.textdetectmodule.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ListView

class ContentWrappableListView : ListView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The top two bits of a MeasureSpec hold the mode, so Int.MAX_VALUE shr 2 (0x3FFFFFFF) is
        // the largest size left. With AT_MOST, ListView measures all its rows and takes their
        // summed height.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
            Int.MAX_VALUE shr MEASURE_SPEC_MODE_BAND_WIDTH, View.MeasureSpec.AT_MOST))
    }

    companion object {
        private const val MEASURE_SPEC_MODE_BAND_WIDTH = 2
    }
}
