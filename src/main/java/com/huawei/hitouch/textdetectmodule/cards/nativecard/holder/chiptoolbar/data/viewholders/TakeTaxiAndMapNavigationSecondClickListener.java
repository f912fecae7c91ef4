/*
 * Click listener that hands every click to the static onTaxiClick of
 * TakeTaxiAndMapNavigationDataSelectionViewHolder. It passes the view holder, context and chip
 * text provider captured at construction, plus the clicked view.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.data.viewholders;

import android.content.Context;
import android.view.View;

import com.huawei.base.ui.widget.segmentcardview.ChipTextProvider;

public final class TakeTaxiAndMapNavigationSecondClickListener implements View.OnClickListener {
    public final Context context;
    /**
     * This is the only non-final field, so reassigning it changes what later clicks pass on.
     */
    public ChipTextProvider segmentCardView;
    public final TakeTaxiAndMapNavigationDataSelectionViewHolder viewHolder;

    public TakeTaxiAndMapNavigationSecondClickListener(TakeTaxiAndMapNavigationDataSelectionViewHolder viewHolder,
                                                Context context, ChipTextProvider segmentCardView) {
        this.viewHolder = viewHolder;
        this.context = context;
        this.segmentCardView = segmentCardView;
    }

    @Override
    public final void onClick(final View view) {
        TakeTaxiAndMapNavigationDataSelectionViewHolder.onTaxiClick(viewHolder, context, segmentCardView, view);
    }
}
