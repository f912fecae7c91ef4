/*
 * Holds one related-search row: it shows the given text in its title view and reports a show event
 * each time it is bound.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.relatedsearch

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.uikit.phone.hwtextview.widget.HwTextView
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class RelatedSearchItemViewHolder(private val view: View) : RecyclerView.ViewHolder(view), KoinComponent {

    /**
     * Looked up once on first use and then reused whenever a recycled holder is rebound.
     */
    private val itemTitle: HwTextView by lazy { view.findViewById(R.id.related_search_item_title) }

    fun bindData(content: String) {
        itemTitle.text = content
        // The reporter is resolved through Koin on every call, so each rebind of a recycled row
        // reports another show event.
        get<NativeCardReporter>().reportRelatedSearchNativeItemShow(content)
    }

    fun getItemView(): View {
        return view
    }
}
