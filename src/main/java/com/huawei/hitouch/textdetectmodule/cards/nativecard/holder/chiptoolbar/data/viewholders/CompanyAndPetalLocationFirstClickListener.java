/*
 * Click listener that hands every click to the static handleTaxiClick of
 * CompanyAndPetalLocationDataSelectionViewFetcher. It passes the fetcher, the chip text provider
 * and the context captured at construction, plus the clicked view.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.data.viewholders;

import android.content.Context;
import android.view.View;

import com.huawei.base.ui.widget.segmentcardview.ChipTextProvider;

public final class CompanyAndPetalLocationFirstClickListener implements View.OnClickListener {
    public final Context context;
    /**
     * This is the only non-final field, so it can be swapped after construction, and onClick uses
     * whatever it holds at click time.
     */
    public ChipTextProvider segmentCardView;
    public final CompanyAndPetalLocationDataSelectionViewFetcher fetcher;

    public CompanyAndPetalLocationFirstClickListener(CompanyAndPetalLocationDataSelectionViewFetcher fetcher,
                                              ChipTextProvider segmentCardView, Context context) {
        this.fetcher = fetcher;
        this.segmentCardView = segmentCardView;
        this.context = context;
    }

    @Override
    public final void onClick(final View view) {
        CompanyAndPetalLocationDataSelectionViewFetcher.handleTaxiClick(fetcher, segmentCardView, context, view);
    }
}
