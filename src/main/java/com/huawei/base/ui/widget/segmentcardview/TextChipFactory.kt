package com.huawei.base.ui.widget.segmentcardview

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.huawei.base.CommonIds
import com.huawei.base.TextAppearanceIds

/**
 * TextChipFactory
 *
 */
class TextChipFactory(private val content: String) : ChipFactory {
    /**
     * Inflates the chip layout with rootView supplying layout params but without attaching it, so
     * the caller still adds the chip. It then sets the text, the chip text appearance and
     * wrap-content size in both directions.
     */
    override fun createChip(rootView: ViewGroup, context: Context): CustomChip {
        return (LayoutInflater.from(context)
            .inflate(CommonIds.chipLayout, rootView, false) as CustomChip)
            .also {
                it.text = content
                it.setTextAppearanceResource(TextAppearanceIds.chipTextAppearance)
                it.layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT
                it.layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
            }
    }
}
