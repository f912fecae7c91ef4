/*
 * Contract for building a CustomChip for a given parent view and context.
 */
package com.huawei.base.ui.widget.segmentcardview

import android.content.Context
import android.view.ViewGroup

/**
 *  创建 Chip 的接口工厂。
 *
 */
interface ChipFactory {
    fun createChip(rootView: ViewGroup, context: Context): CustomChip
}
