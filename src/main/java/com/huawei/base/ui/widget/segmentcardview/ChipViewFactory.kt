/*
 * Inflates the shared chip layout into a CustomChip and turns it into a hidden placeholder that
 * still takes up layout space.
 */
package com.huawei.base.ui.widget.segmentcardview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.huawei.base.CommonIds

/**
 * 用于创建不可见的占位 Chip 视图的工厂类。
 *
 */

class ChipViewFactory : ChipFactory {
    override fun createChip(rootView: ViewGroup, context: Context): CustomChip {
        return (LayoutInflater.from(context)
            .inflate(CommonIds.chipLayout, rootView, false) as CustomChip)
            .apply {
                // 占位用的Chip：不可见，且不在面板上展示
                visibility = View.INVISIBLE
                // Two line separators make the hidden chip measure with room for three lines of
                // text.
                text = buildString {
                    append(System.lineSeparator())
                    append(System.lineSeparator())
                }
                // With this false, CustomChip skips its animation and ignores any callbacks set on
                // this chip.
                needShowOnPanel = false
            }
    }
}
