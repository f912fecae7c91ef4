/*
 * Looks up the HwScrollbarView with the scrollbar id inside the SegmentCardView's root layout,
 * again on every invocation.
 */
package com.huawei.base.ui.widget.segmentcardview

import com.huawei.base.ViewIds
import com.huawei.uikit.phone.hwscrollbarview.widget.HwScrollbarView

/**
 * ScrollbarViewLookup
 *
 */
internal class ScrollbarViewLookup(private val view: SegmentCardView) : () -> HwScrollbarView {
    override fun invoke(): HwScrollbarView =
        view.rootLayout.findViewById(ViewIds.scrollbar)
}
