/*
 * Builds an invisible chip holding a single space, excluded from the panel, so a space can sit
 * among word chips.
 */
package com.huawei.base.ui.widget.segmentcardview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.huawei.base.CommonIds

class SpaceChipFactory : ChipFactory {
    override fun createChip(rootView: ViewGroup, context: Context): CustomChip {
        val inflater = LayoutInflater.from(context)
        // With attachToRoot false the chip is returned unattached; rootView only supplies layout
        // parameters.
        val chip = inflater.inflate(
            CommonIds.spaceChipLayout,
            rootView, false
        ) as CustomChip
        chip.visibility = View.INVISIBLE
        chip.text = " "
        chip.needShowOnPanel = false
        return chip
    }
}
