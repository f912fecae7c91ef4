/*
 * Shows related-search results as a two-column vertical grid inside a lazily inflated card view.
 * getView hands out the root view, and bindData fills the grid from RelatedSearchCardData. An item
 * click passes a timestamp debounce and then starts an associative search and reports the click.
 * The debounce state in lastClickMills is shared by every click on this holder.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.relatedsearch.GridItemDecoration
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.relatedsearch.RelatedSearchNativeListAdapter
import com.huawei.hitouch.textdetectmodule.cards.relatedsearch.bean.RelatedSearchCardData

import app.search.AssociativeSearchStrategy

import org.koin.core.component.get
import org.koin.core.component.inject

import java.time.Clock

class RelatedSearchNativeCardViewHolder(context: Context) :
    BaseNativeCardViewHolder(context) {
    companion object {
        private const val JITTER_LATENCY_THRESHOLD = 500L
        private const val TAG = "RelatedSearchNativeCardViewHolder"
        private const val GRID_SIZE = 2
    }

    /**
     * Resolved lazily through Koin on first use, which is the first accepted click.
     */
    private val associativeSearchStrategy: AssociativeSearchStrategy by inject()
    private val relatedSearchNativeCardView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.related_search_card_layout, null)
    }
    /**
     * Reading this forces inflation of the card view, because the lookup goes through
     * relatedSearchNativeCardView.
     */
    private val relatedSearchRecyclerview: RecyclerView by lazy {
        relatedSearchNativeCardView.findViewById(R.id.related_search_cv)
    }
    /**
     * Starts at 0, so the first click's delta is the full epoch-millisecond time and is always
     * accepted.
     */
    private var lastClickMills: Long = 0

    // Rejects clicks that follow the previous one within JITTER_LATENCY_THRESHOLD ms
    private val isClickValid: Boolean get() {
        val current = Clock.systemUTC().millis()
        val delta = current - lastClickMills
        // The timestamp is updated even when a click is rejected. With clicks at 10000, 10400,
        // 10800 and 11400 ms, the deltas are 400, 400 and 600, so only the first and last clicks
        // pass. A delta of exactly 500 fails the strict comparison.
        lastClickMills = current
        return delta > JITTER_LATENCY_THRESHOLD
    }

    override fun getView(): View {
        return relatedSearchNativeCardView
    }

    override fun bindData(data: BaseNativeCardData) {
        // Data of any other type is ignored, and the view keeps whatever it showed before.
        if (data !is RelatedSearchCardData) return
        relatedSearchRecyclerview.setHasFixedSize(true)
        val layoutManager = GridLayoutManager(context, GRID_SIZE)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        relatedSearchRecyclerview.layoutManager = layoutManager
        // getDimension returns pixels as a float, and toInt truncates that value to whole pixels
        // for the item spacing.
        val layoutSpace = context.resources
            .getDimension(R.dimen.emui_dimens_element_horizontal_middle).toInt()
        relatedSearchRecyclerview.addItemDecoration(GridItemDecoration(layoutSpace))
        val nativeListAdapter =
            RelatedSearchNativeListAdapter(context, data.relatedInfo.toMutableList())
        relatedSearchRecyclerview.adapter = nativeListAdapter
        nativeListAdapter.setOnClickListener(object :
            RelatedSearchNativeListAdapter.OnItemClickListener {
            override fun onItemClick(selectTextContent: String?) {
                // A null text returns before isClickValid is read, so it does not move the
                // debounce timestamp.
                selectTextContent ?: return
                if (isClickValid) {
                    associativeSearchStrategy.search(context, selectTextContent)
                    // The search and the report happen only for clicks that pass the debounce.
                    get<NativeCardReporter>().reportRelatedSearchNativeItemClick(selectTextContent)
                } else {
                    Logger.logError(TAG, "click too quick!")
                }
            }
        })
    }

    override fun reportShowCard(data: BaseNativeCardData) {
        get<NativeCardReporter>().reportShowServiceCard(getCardType(), "", sourceType)
    }

    override fun getCardType(): String {
        // Matches the "related_search" key that NativeCardViewHolderFactory maps to this holder.
        return "related_search"
    }
}
