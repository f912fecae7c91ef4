/*
 * Looks up the RelativeLayout with the content-layout id inside the given SegmentCardView's root
 * layout, freshly on each invocation.
 */
package com.huawei.base.ui.widget.segmentcardview

import android.widget.RelativeLayout
import com.huawei.base.ViewIds

/**
 * ContainerLayoutLookup
 *
 */
internal class ContainerLayoutLookup(private val view: SegmentCardView) : () -> RelativeLayout {
    override fun invoke(): RelativeLayout =
        view.rootLayout.findViewById(ViewIds.contentLayout)
}
