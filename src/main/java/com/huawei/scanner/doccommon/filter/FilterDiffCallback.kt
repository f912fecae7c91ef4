/*
 * Lets ListAdapter diff FilterType lists. Items match by ordinal, and their contents match by enum
 * equality.
 */
package com.huawei.scanner.doccommon.filter

import androidx.recyclerview.widget.DiffUtil

object FilterDiffCallback : DiffUtil.ItemCallback<FilterType>() {
    override fun areItemsTheSame(oldItem: FilterType, newItem: FilterType): Boolean {
        return oldItem.ordinal == newItem.ordinal
    }

    override fun areContentsTheSame(oldItem: FilterType, newItem: FilterType): Boolean {
        return oldItem == newItem
    }

}
