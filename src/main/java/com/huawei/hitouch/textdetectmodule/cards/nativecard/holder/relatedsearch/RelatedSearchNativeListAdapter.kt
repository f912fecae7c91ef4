/*
 * Supplies a RecyclerView with related-search rows built from a list of strings, showing at most
 * four. Each row is inflated into a RelatedSearchItemViewHolder. When a row is bound, a
 * jitter-filtered click listener is attached that passes the row's text to the registered
 * OnItemClickListener.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.relatedsearch

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.huawei.base.JitterClickFilter
import com.huawei.hitouch.textdetectmodule.R
import org.koin.core.component.KoinComponent

class RelatedSearchNativeListAdapter(private val context: Context, private val relatedInfo: List<String>) : RecyclerView.Adapter<RelatedSearchItemViewHolder>(), KoinComponent {

    /**
     * Read when a tap happens rather than when the row is bound, so a listener set after binding
     * still gets clicks; while null, taps are ignored.
     */
    private var itemClickListener: OnItemClickListener? = null

    fun setOnClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelatedSearchItemViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.related_search_card_item_layout, parent, false)
        return RelatedSearchItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: RelatedSearchItemViewHolder, position: Int) {
        holder.bindData(relatedInfo[position])
        // Binding replaces any listener left on a recycled item view, so a tap always reports the
        // text for the current position.
        holder.getItemView().setOnClickListener(object : JitterClickFilter() {
            override fun onSingleTap() {
                itemClickListener?.onItemClick(relatedInfo[position])
            }
        })
    }

    interface OnItemClickListener {
        fun onItemClick(content: String?)
    }

    override fun getItemCount(): Int {
        // For example, six entries give a count of 4, so entries 4 and 5 are never bound.
        return if (relatedInfo.size <= MAX_SHOW_ITEM_SIZE) relatedInfo.size else MAX_SHOW_ITEM_SIZE
    }

    companion object {
        private const val MAX_SHOW_ITEM_SIZE = 4
    }
}
