/*
 * Click listener that hands every click to the static handleInstallClick of
 * CompanyAndPetalLocationDataSelectionViewFetcher. It passes the fetcher, the chip text provider
 * and the context captured at construction, plus the clicked view.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.data.viewholders;

import android.content.Context;
import android.view.View;

import com.huawei.base.ui.widget.segmentcardview.ChipTextProvider;

public final class CompanyAndPetalLocationThirdClickListener implements View.OnClickListener {
    public final Context context;
    public final CompanyAndPetalLocationDataSelectionViewFetcher fetcher;
    /**
     * This is the only non-final field, so reassigning it changes what later clicks pass to the
     * handler.
     */
    public ChipTextProvider segmentCardView;

    public CompanyAndPetalLocationThirdClickListener(CompanyAndPetalLocationDataSelectionViewFetcher fetcher,
                                              ChipTextProvider segmentCardView, Context context) {
        this.fetcher = fetcher;
        this.segmentCardView = segmentCardView;
        this.context = context;
    }

    @Override
    public final void onClick(final View view) {
        CompanyAndPetalLocationDataSelectionViewFetcher.handleInstallClick(fetcher, segmentCardView, context, view);
    }
}
