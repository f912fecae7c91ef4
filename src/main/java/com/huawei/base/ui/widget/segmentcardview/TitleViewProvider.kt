/*
 * Looks up the card's title view by id in its root layout on each invocation.
 */
package com.huawei.base.ui.widget.segmentcardview

import android.widget.TextView
import com.huawei.base.ViewIds

internal class TitleViewProvider(private val view: SegmentCardView) : (() -> TextView) {
    override fun invoke(): TextView {
        return view.rootLayout.findViewById(ViewIds.titleView)
    }
}
