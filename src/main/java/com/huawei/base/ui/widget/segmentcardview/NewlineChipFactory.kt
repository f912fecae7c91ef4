/*
 * Builds a hidden placeholder chip whose text is the platform line separator and which is kept off
 * the panel, so a line break can sit among word chips.
 */
package com.huawei.base.ui.widget.segmentcardview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.huawei.base.CommonIds

class NewlineChipFactory : ChipFactory {
    override fun createChip(rootView: ViewGroup, context: Context): CustomChip {
        val inflater = LayoutInflater.from(context)
        // With attachToRoot false the chip is not added to rootView here; rootView only supplies
        // layout parameters.
        val chip =
            inflater.inflate(
                CommonIds.newlineChipLayout,
                rootView,
                false
            ) as CustomChip
        chip.visibility = View.INVISIBLE
        chip.text = System.lineSeparator()
        chip.needShowOnPanel = false
        return chip
    }
}
