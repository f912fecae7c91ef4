/*
 * Click listener that hands every click to the static onNavigateClick of
 * TakeTaxiAndMapNavigationDataSelectionViewHolder. It passes the view holder, chip text provider
 * and context captured at construction, plus the clicked view.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.data.viewholders;

import android.content.Context;
import android.view.View;

import com.huawei.base.ui.widget.segmentcardview.ChipTextProvider;

public final class TakeTaxiAndMapNavigationFirstClickListener implements View.OnClickListener {
    public final Context context;
    /**
     * This is the only non-final field, so it can be replaced after construction, and onClick uses
     * its value at click time.
     */
    public ChipTextProvider segmentCardView;
    public final TakeTaxiAndMapNavigationDataSelectionViewHolder viewHolder;

    public TakeTaxiAndMapNavigationFirstClickListener(TakeTaxiAndMapNavigationDataSelectionViewHolder viewHolder,
                                               ChipTextProvider segmentCardView,
                                               Context context) {
        this.viewHolder = viewHolder;
        this.segmentCardView = segmentCardView;
        this.context = context;
    }

    @Override
    public final void onClick(final View view) {
        TakeTaxiAndMapNavigationDataSelectionViewHolder.onNavigateClick(viewHolder, segmentCardView, context, view);
    }
}
