/*
 * Supplies the card's chip group on demand by looking it up by id in the card's root layout,
 * yielding null when no view has that id.
 */
package com.huawei.base.ui.widget.segmentcardview

import com.huawei.base.ViewIds

internal class ChipGroupProvider(private val view: SegmentCardView) : (() -> CustomChipGroup?) {
    override fun invoke(): CustomChipGroup? {
        return view.rootLayout.findViewById(ViewIds.chipGroup)
    }
}
