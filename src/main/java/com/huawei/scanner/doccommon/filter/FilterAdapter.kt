/*
 * Shows the FilterType list as RecyclerView rows, each backed by a data-bound ItemBinding that
 * shares one FilterViewModel. A click writes the row's position into selectedFilter and then
 * passes the entry's ProcessMode to the onClick callback supplied by the owner. Because every
 * binding gets the same view model and a lifecycle owner, the layouts can observe its LiveData
 * directly.
 */
package com.huawei.scanner.doccommon.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.huawei.base.log.Logger
import com.huawei.scanner.doccommon.binding.ItemBinding
import com.huawei.scanner.doccommon.model.ProcessMode

class FilterAdapter(private val filterState: FilterViewModel, private val onClick: (ProcessMode) -> Unit) :
    ListAdapter<FilterType, FilterAdapter.FilterViewHolder>(FilterDiffCallback) {

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val filterEnum = getItem(position)
        holder.bind(filterEnum, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val binding = ItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // Requires the RecyclerView to be hosted in a FragmentActivity context, or the cast
        // throws. The lifecycle owner lets the binding observe LiveData.
        binding.lifecycleOwner = parent.context as FragmentActivity
        return FilterViewHolder(binding, filterState, onClick)
    }

    class FilterViewHolder(private val itemBinding: ItemBinding,
                           private val filterState: FilterViewModel,
                           private val onClick: (ProcessMode) -> Unit) :
        RecyclerView.ViewHolder(itemBinding.root) {

        fun bind(filterEnum: FilterType, position: Int) {
            Logger.logInfo("FilterViewHolder", "enter bind")
            itemBinding.setItem(filterEnum)
            itemBinding.setText(itemBinding.root.context.getString(filterEnum.titleRes))
            itemBinding.setViewModel(filterState)
            // The listener captures the position at bind time, so the row reports that index until
            // it is rebound.
            itemBinding.root.setOnClickListener { onItemClicked(this, position, filterEnum, it) }
        }

        private fun onItemClicked(holder: FilterViewHolder, position: Int,
                                  item: FilterType, @Suppress("UNUSED_PARAMETER") view: View) {
            // Selection is stored as a list position. It matches FilterType.ordinal only while the
            // list is submitted in enum order; for example, the default STRENGTHEN.ordinal is 2.
            holder.filterState.selectedFilter.value = position
            // The view model is updated before the callback runs, so the callback already sees the
            // new selection.
            holder.onClick(item.category)
        }

    }

}
