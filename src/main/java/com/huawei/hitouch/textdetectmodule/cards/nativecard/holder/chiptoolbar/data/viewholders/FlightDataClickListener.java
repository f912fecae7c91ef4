/*
 * Click listener that hands every click to the static onFlightClick of
 * FlightDataSelectionViewHolder. It passes the chip text provider, context and view holder stored
 * at construction, plus the clicked view.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.data.viewholders;

import android.content.Context;
import android.view.View;

import com.huawei.base.ui.widget.segmentcardview.ChipTextProvider;

public final class FlightDataClickListener implements View.OnClickListener {
    /**
     * Non-final, so whatever it holds at click time is what the handler receives.
     */
    public ChipTextProvider segmentCardView;
    public final Context context;
    public final FlightDataSelectionViewHolder viewHolder;

    public FlightDataClickListener(ChipTextProvider segmentCardView, Context context,
                            FlightDataSelectionViewHolder viewHolder) {
        this.segmentCardView = segmentCardView;
        this.context = context;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void onClick(final View view) {
        FlightDataSelectionViewHolder.onFlightClick(segmentCardView, context, viewHolder, view);
    }
}
