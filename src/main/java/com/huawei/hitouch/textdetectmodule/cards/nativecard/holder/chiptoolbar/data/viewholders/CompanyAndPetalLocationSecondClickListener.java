/*
 * Click listener that hands every click to the static handleNavigateClick of
 * CompanyAndPetalLocationDataSelectionViewFetcher. It passes the context, fetcher and chip text
 * provider given at construction, plus the clicked view.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.data.viewholders;

import android.content.Context;
import android.view.View;

import com.huawei.base.ui.widget.segmentcardview.ChipTextProvider;

public final class CompanyAndPetalLocationSecondClickListener implements View.OnClickListener {
    public final Context context;
    public final CompanyAndPetalLocationDataSelectionViewFetcher fetcher;
    /**
     * This is the only non-final field, so reassigning it changes what later clicks pass to the
     * handler.
     */
    public ChipTextProvider segmentCardView;

    public CompanyAndPetalLocationSecondClickListener(Context context,
                                               CompanyAndPetalLocationDataSelectionViewFetcher fetcher, ChipTextProvider segmentCardView) {
        this.context = context;
        this.fetcher = fetcher;
        this.segmentCardView = segmentCardView;
    }

    @Override
    public final void onClick(final View view) {
        CompanyAndPetalLocationDataSelectionViewFetcher.handleNavigateClick(context, fetcher, segmentCardView, view);
    }
}
