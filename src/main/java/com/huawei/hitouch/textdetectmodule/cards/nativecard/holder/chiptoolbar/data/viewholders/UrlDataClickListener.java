/*
 * Click listener that hands every click to the static onUrlToolbarClick of
 * UrlDataSelectionViewHolder. It passes the view holder, context and chip text provider stored at
 * construction, plus the clicked view.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.data.viewholders;

import android.content.Context;
import android.view.View;

import com.huawei.base.ui.widget.segmentcardview.ChipTextProvider;

public final class UrlDataClickListener implements View.OnClickListener {
    public final Context context;
    /**
     * Non-final, so whatever it holds at click time is what the handler receives.
     */
    public ChipTextProvider segmentCardView;
    public final UrlDataSelectionViewHolder viewHolder;

    public UrlDataClickListener(UrlDataSelectionViewHolder viewHolder,
                         Context context, ChipTextProvider segmentCardView) {
        this.viewHolder = viewHolder;
        this.context = context;
        this.segmentCardView = segmentCardView;
    }

    @Override
    public final void onClick(final View view) {
        UrlDataSelectionViewHolder.onUrlToolbarClick(viewHolder, context, segmentCardView, view);
    }
}
