/*
 * Click listener that hands every click to the static onChipClicked of
 * EmailDataSelectionViewHolder. It passes the chip text provider, view holder and context stored
 * at construction, plus the clicked view.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.data.viewholders;

import android.content.Context;
import android.view.View;

import com.huawei.base.ui.widget.segmentcardview.ChipTextProvider;

public final class EmailDataClickListener implements View.OnClickListener {
    public final Context context;
    /**
     * Non-final, so whatever it holds at click time is what the handler receives.
     */
    public ChipTextProvider segmentCardView;
    public final EmailDataSelectionViewHolder viewHolder;

    public EmailDataClickListener(ChipTextProvider segmentCardView, EmailDataSelectionViewHolder viewHolder,
                           Context context) {
        this.segmentCardView = segmentCardView;
        this.viewHolder = viewHolder;
        this.context = context;
    }

    @Override
    public final void onClick(final View view) {
        EmailDataSelectionViewHolder.onChipClicked(segmentCardView, viewHolder, context, view);
    }
}
