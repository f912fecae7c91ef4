/*
 * Each click reaches the static onHotWordClick together with the view holder, chip text provider
 * and context captured at construction, and the clicked view.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.data.viewholders;

import android.content.Context;
import android.view.View;

import com.huawei.base.ui.widget.segmentcardview.ChipTextProvider;

/**
 * Forwards chip clicks in the hot word card to the view holder.
 */
public final class HotWordDataClickListener implements View.OnClickListener {
    public final Context context;
    /**
     * The only non-final field; reassigning it after construction changes what later clicks pass
     * on, while the view holder and context stay fixed.
     */
    public ChipTextProvider segmentCardView;
    public final HotWordDataSelectionViewHolder viewHolder;

    public HotWordDataClickListener(HotWordDataSelectionViewHolder viewHolder, ChipTextProvider segmentCardView,
                                    Context context) {
        this.viewHolder = viewHolder;
        this.segmentCardView = segmentCardView;
        this.context = context;
    }

    @Override
    public final void onClick(final View view) {
        HotWordDataSelectionViewHolder.onHotWordClick(viewHolder, segmentCardView, context, view);
    }
}
