/*
 * Looks up the MaxHeightControllableHwScrollView with the scroll-view id inside the
 * SegmentCardView's root layout, again on every invocation.
 */
package com.huawei.base.ui.widget.segmentcardview

import com.huawei.base.ViewIds

/**
 * MaxHeightScrollViewLookup
 *
 */
internal class MaxHeightScrollViewLookup(private val view: SegmentCardView) :
    () -> MaxHeightControllableHwScrollView {
    override fun invoke(): MaxHeightControllableHwScrollView =
        view.rootLayout.findViewById(ViewIds.scrollView)
}
