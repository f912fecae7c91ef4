/*
 * Click listener that hands every click to the static onDialAction of
 * PhoneNumDataSelectionViewFetcher, passing the chip text provider and fetcher stored at
 * construction plus the clicked view. No context is stored or passed.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.data.viewholders;

import android.view.View;

import com.huawei.base.ui.widget.segmentcardview.ChipTextProvider;

public final class PhoneNumDataSecondClickListener implements View.OnClickListener {
    public final PhoneNumDataSelectionViewFetcher fetcher;
    /**
     * Non-final, so reassigning it changes what later clicks pass on.
     */
    public ChipTextProvider segmentCardView;

    public PhoneNumDataSecondClickListener(ChipTextProvider segmentCardView, PhoneNumDataSelectionViewFetcher fetcher) {
        this.segmentCardView = segmentCardView;
        this.fetcher = fetcher;
    }

    @Override
    public final void onClick(final View view) {
        PhoneNumDataSelectionViewFetcher.onDialAction(segmentCardView, fetcher, view);
    }
}
